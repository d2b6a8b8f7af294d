<#macro fieldType field><#if field.element??>List<<@fieldType field.element/>><#elseif field.fields??>${rpcUtils.toClassName(field.name)}<#elseif field.display??>${rpcUtils.toClassName(field.name)}<#else>${utils.printJavaFieldType(field)}</#if></#macro>

<#macro fieldAnnotations field>
    ${rpcUtils.printRpcFieldAnnotation(field)}
<#switch field.class.simpleName>
<#case "RpcBooleanFieldDefinition">
    @RpcBooleanField(${rpcUtils.printBooleanFieldsAnnotation(field)})
<#break>
<#case "RpcCollectionFieldDefinition">
    @RpcList(${rpcUtils.printCollectionFieldsAnnotation(field)})
<#break>
<#case "RpcNumberFieldDefinition">
    @RpcNumericField(${rpcUtils.printNumberFieldsAnnotation(field)})
<#break>
<#case "RpcDateFieldDefinition">
    @RpcDateField(${rpcUtils.printDateFieldsAnnotation(field)})
<#break>
<#default>
</#switch>
</#macro>

<#macro fields fieldDefinitions>
<#list fieldDefinitions?values as field>
<@fieldAnnotations field/>
    private <@fieldType field/> ${field.name}<#if field.element??> = new ArrayList<>()<#elseif field.fields??> = new <@fieldType field/>()</#if>;

</#list>
</#macro>

<#function inputType method>
<#if method.input??><#return serviceUtils.getModelType(classes?sequence, method.name, method.input).qualifiedName></#if>
<#return "">
</#function>

<#function outputClass method>
<#return serviceUtils.getModelType(classes?sequence, method.name, method.output).qualifiedName?remove_beginning("List<")?remove_ending(">")>
</#function>

<#function alias entity>
<#return serviceUtils.toJavaFieldName(entity.name)>
</#function>

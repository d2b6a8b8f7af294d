<#include "java-service-utils.ftl">
package ${model.basePackage};

<#list imports as import>
import ${import};
</#list>

@Getter
@Setter
public class ${model.name} {
<#list model.fields as field>

    private ${field.type} ${field.name};
</#list>
}

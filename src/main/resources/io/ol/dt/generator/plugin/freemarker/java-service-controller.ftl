<#include "java-service-utils.ftl">
package ${package};

<#list imports as import>
import ${import};
</#list>

@RestController
@RequestMapping("/${serviceUtils.toKebabCase(contract.name)}")
public class ${serviceClassName}Controller {

    private final ${serviceClassName}ServiceImpl service;

    public ${serviceClassName}Controller(${serviceClassName}ServiceImpl service) {
        this.service = service;
    }
<#list contract.methods as method>
<#assign methodName = serviceUtils.toJavaFieldName(method.name)>

    @PostMapping(value = "/${serviceUtils.toKebabCase(method.name)}", produces = MediaType.APPLICATION_JSON_VALUE)
    public ${serviceUtils.getMethodReturnType(classes?sequence, method)} ${methodName}(<#if method.input??>@RequestBody ${inputType(method)} input</#if>) {
        return service.${methodName}(<#if method.input??>input</#if>);
    }
</#list>
}

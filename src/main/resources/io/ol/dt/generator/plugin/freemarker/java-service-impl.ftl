<#include "java-service-utils.ftl">
package ${package};

<#list imports as import>
import ${import};
</#list>

@Service
public class ${serviceClassName}ServiceImpl {

    private final ServiceBinder serviceBinder;
<#list contract.modules as module>
<#assign factory = serviceUtils.getConnectionFactoryByModule(module, runtimeClasses)>
    private final ${factory.second} ${factory.first};
</#list>

    public ${serviceClassName}ServiceImpl(ServiceBinder serviceBinder<#list contract.modules as module><#assign factory = serviceUtils.getConnectionFactoryByModule(module, runtimeClasses)>,
            @Qualifier("${factory.first}") ${factory.second} ${factory.first}</#list>) {
        this.serviceBinder = serviceBinder;
<#list contract.modules as module>
<#assign factory = serviceUtils.getConnectionFactoryByModule(module, runtimeClasses)>
        this.${factory.first} = ${factory.first};
</#list>
    }
<#list contract.methods as method>
<#assign methodName = serviceUtils.toJavaFieldName(method.name)>
<#assign aliases = []>

    @ServiceMethod(name = "${methodName}")
    @BindInputs(endpoints = {<#list serviceUtils.getBindInputs(method.fieldMapping) as mapping>
            @BindTo(expression = "${serviceUtils.getBindValue(mapping.from, "input")}", endpoint = "${serviceUtils.getBindValue(mapping.to, "input")}")<#sep>,</#sep></#list>
    })
    @BindOutputs(endpoints = {<#list serviceUtils.getBindOutputs(method.fieldMapping) as mapping>
            @BindFrom(expression = "${serviceUtils.getBindValue(mapping.from, "output")}", endpoint = "${serviceUtils.getBindValue(mapping.to, "output")}")<#sep>,</#sep></#list>
    })
    public ${serviceUtils.getMethodReturnType(classes?sequence, method)} ${methodName}(<#if method.input??>${inputType(method)} input</#if>) {
        return Mono.<#if method.output??>fromCallable<#else>fromRunnable</#if>(() -> {
<#list method.modules as module>
<#assign factory = serviceUtils.getConnectionFactoryByModule(module, runtimeClasses)>
<#list serviceUtils.findMethodOperations(method, module) as operation>
<#assign inputEntity = serviceUtils.toClassName(operation.input.name)>
<#assign outputEntity = serviceUtils.toClassName(operation.outputs?first.name)>
<#assign outputAlias = alias(operation.outputs?first)>
<#assign aliases = aliases + [outputAlias]>
            ${inputEntity} ${alias(operation.input)}Input = serviceBinder.bindInputs(this, "${methodName}", "${alias(operation.input)}", new ${inputEntity}(), <#if method.input??>input<#else>null</#if>);
            io.ol.core.rpc.RpcResponse ${outputAlias}Response = ${factory.first}.getConnection()
                    .invokeSync(new RpcRequest<>(new ${serviceUtils.toClassName(operation.name)}Operation(${alias(operation.input)}Input)));
            ${outputEntity} ${outputAlias}Output = (${outputEntity}) ${outputAlias}Response.getBody();
</#list>
</#list>
<#if method.output??>
<#assign outputType = outputClass(method)>
            String[] aliases = new String[] {<#list aliases as a>"${a}"<#sep>, </#sep></#list>};
<#if method.output.type == "COLLECTION">
            return serviceBinder.bindOutputList(this, "${methodName}", ${outputType}.class, aliases<#list aliases as a>, java.util.Collections.singletonList(${a}Output)</#list>);
        }).flux();
<#else>
            return serviceBinder.bindOutput(this, "${methodName}", ${outputType}.class, aliases<#list aliases as a>, ${a}Output</#list>);
        });
</#if>
<#else>
        });
</#if>
    }
</#list>
}

<#include "java-field-utils.ftl">
package ${package};

<#list rpcUtils.collectEntityImports(model) as import>
import ${import};
</#list>

@Getter
@Setter
${rpcUtils.printEntityAnnotation(model)}
public class ${rpcUtils.toClassName(model.name)} implements org.obnelor.core.rpc.RpcEntity {

<@fields model.fieldDefinitions/>
}

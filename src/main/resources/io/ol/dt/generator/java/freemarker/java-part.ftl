<#include "java-field-utils.ftl">
package ${package};

<#list rpcUtils.collectPartImports(model) as import>
import ${import};
</#list>

@Getter
@Setter
@RpcPart
public class ${rpcUtils.toClassName(model.name)} {

<@fields model.fields/>
}

ol:
  license:
    key: "${model.licenseKey}"
<#list model.modulesMetadata as module>
---
${yamlUtils.printModuleProperties(module)}
</#list>

package ${package};

public enum ${rpcUtils.toClassName(model.name)} {
${utils.printEnumValues(model)}
}

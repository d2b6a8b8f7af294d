/*
 * Shared JSON key names. CommandDispatcher reads the connector name from module.json under
 * CONNECTOR_NAME_KEY.
 */
package io.openlegacy.cli.core

object Constants {
    const val MODULE_NAME_KEY = "moduleName"
    const val CONNECTOR_NAME_KEY = "connectorName"
    const val CONNECTOR_VERSION_KEY = "connectorVersion"
    const val EXECUTION_PATH_KEY = "executionPath"
    const val BASE_PACKAGE_KEY = "base-package"
}

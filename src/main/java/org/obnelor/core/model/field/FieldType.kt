package org.obnelor.core.model.field

import com.fasterxml.jackson.annotation.JsonSubTypes
import com.fasterxml.jackson.annotation.JsonSubTypes.Type
import com.fasterxml.jackson.annotation.JsonTypeInfo
import com.fasterxml.jackson.annotation.JsonTypeInfo.As
import org.obnelor.core.SqlFieldType
import org.obnelor.core.modules.login.Login

/**
 * Tagging interface to qualify its class
 * 
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.CLASS, include = As.PROPERTY, property = "class")
@JsonSubTypes(Type(value = Login.ErrorField::class), Type(value = Login.PasswordField::class), Type(value = Login.UserField::class), Type(value = ScreenFieldType.General::class), Type(value = ScreenFieldType.UserField::class), Type(value = ScreenFieldType.ErrorField::class), Type(value = ScreenFieldType.MenuEntity::class), Type(value = ScreenFieldType.PasswordField::class), Type(value = ScreenFieldType.MessageField::class), Type(value = RpcFieldType.General::class), Type(value = RpcFieldType.NonStructural::class), Type(value = SqlFieldType.OutputParam::class))
interface FieldType

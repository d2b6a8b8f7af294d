/*
 * Tests the web-service binders that move values between a service's input and output classes and
 * the entities the service works on. Bindings come from BindTo and BindFrom annotations on the
 * input class or on CustomerService methods. Each names an expression, an endpoint path and
 * optionally a converter key. DirectServiceBinder resolves converters from the list it is given.
 * MSBinder is expected to evaluate method-level expressions and fall back to the input-class
 * annotation. DefaultServiceBinder reads BindOutputs from the output class. CustomerService
 * methods only carry annotations and return null, and binders find them by name.
 */
package org.obnelor.impl.services.ws

import java.math.BigDecimal
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.obnelor.core.annotations.services.BindFrom
import org.obnelor.core.annotations.services.BindInputs
import org.obnelor.core.annotations.services.BindOutputs
import org.obnelor.core.annotations.services.BindTo
import org.obnelor.core.exceptions.OpenLegacyException
import org.obnelor.core.exceptions.ServiceBinderException
import org.obnelor.impl.services.ws.converter.BigDecimalToStringValueConverter
import org.obnelor.impl.services.ws.converter.IntegerToStringValueConverter
import org.obnelor.impl.services.ws.converter.StringToBigDecimalValueConverter
import org.obnelor.impl.services.ws.converter.StringToIntegerValueConverter

/**
 * The endpoint prefix, customer or order, is matched against the alias passed to bindInputs, so
 * one input fills Customer and Order in separate calls.
 */
@BindInputs(endpoints = [
    BindTo(expression = "id", endpoint = "customer.id", converter = "string-to-integer"),
    BindTo(expression = "name", endpoint = "customer.name"),
    BindTo(expression = "total", endpoint = "order.total", converter = "string-to-bigdecimal")])
class ServiceIn(var id: String? = null, var name: String? = null, var total: String? = null)

class Customer(var id: Int? = null, var name: String? = null)
class Order(var total: BigDecimal? = null)
class Line(var sku: String? = null)

class ServiceOut(var customerName: String? = null, var total: String? = null, var label: String? = null,
                 var lines: MutableList<Line>? = null)

@BindOutputs(endpoints = [BindFrom(expression = "addr.city", endpoint = "city")])
class AddressOut(var city: String? = null)

/**
 * lines[1].sku writes the second element, so the list is expected to grow with an empty first
 * Line, giving [null, 3100].
 */
@BindOutputs(endpoints = [BindFrom(expression = "cust.name", endpoint = "name"), BindFrom(expression = "addr.zip", endpoint = "lines[1].sku")])
class ProfileOut(var name: String? = null, var lines: MutableList<Line>? = null, var address: AddressOut? = null)

class CustomerService {
    @BindOutputs(endpoints = [
        BindFrom(expression = "cust.name", endpoint = "customerName"),
        BindFrom(expression = "ord.total", endpoint = "total", converter = "bigdecimal-to-string")])
    fun getCustomer(input: ServiceIn): ServiceOut? = null

    /**
     * Expressions run against the input: name.toUpperCase() upper-cases the name, and id + '0'
     * joins 4 and 0 into 40, which is stored in the Int id.
     */
    @BindInputs(endpoints = [
        BindTo(expression = "name.toUpperCase()", endpoint = "customer.name"),
        BindTo(expression = "id + '0'", endpoint = "customer.id"),
        BindTo(expression = "total", endpoint = "order.total")])
    /**
     * Output expressions read entities by the aliases given to bindOutput; lines[0].sku makes the
     * list's first element.
     */
    @BindOutputs(endpoints = [
        BindFrom(expression = "cust.name + ' #' + cust.id", endpoint = "label"),
        BindFrom(expression = "ord.total", endpoint = "lines[0].sku")])
    fun place(input: ServiceIn): ServiceOut? = null

    /**
     * Customer has no nickname field, so binding this expression must fail.
     */
    @BindOutputs(endpoints = [BindFrom(expression = "cust.nickname", endpoint = "label")])
    fun broken(input: ServiceIn): ServiceOut? = null
}

class ServiceBindersTest {

    /**
     * Bindings that name a converter key are expected to find it among these four converters.
     */
    private val binder = DirectServiceBinder(listOf(IntegerToStringValueConverter(), StringToIntegerValueConverter(),
        BigDecimalToStringValueConverter(), StringToBigDecimalValueConverter()))
    private val service = CustomerService()

    @Test
    fun `direct binder binds a service input into entities and the entities back out`() {
        val input = ServiceIn("7", "Ann", "12.50")
        val customer = binder.bindInputs(service, "getCustomer", "customer", Customer(), input)
        val order = binder.bindInputs(service, "getCustomer", "order", Order(), input)
        assertEquals(7, customer.id)
        assertEquals("Ann", customer.name)
        assertEquals(BigDecimal("12.50"), order.total)

        // Aliases pair by position with the entity arguments: cust is the customer and ord is the
        // order.
        val out = binder.bindOutput(service, "getCustomer", ServiceOut::class.java, arrayOf("cust", "ord"), customer, order)
        assertEquals("Ann", out.customerName)
        assertEquals("12.50", out.total)
    }

    @Test
    fun `method bindings take expressions, aliases pick endpoints, lists grow`() {
        val msBinder = MSBinder()
        val input = ServiceIn("4", "bob", "3")
        val customer = msBinder.bindInputs(service, "place", "customer", Customer(), input)
        assertEquals("BOB", customer.name)
        assertEquals(40, customer.id)
        assertEquals(BigDecimal("3"), msBinder.bindInputs(service, "place", "order", Order(), input).total)

        // The order total TEN is read through ord.total and written as the text 10 into
        // lines[0].sku.
        val out = msBinder.bindOutput(service, "place", ServiceOut::class.java, arrayOf("cust", "ord"), customer, Order(BigDecimal.TEN))
        assertEquals("BOB #40", out.label)
        assertEquals("10", out.lines!![0].sku)
        // without method bindings MSBinder falls back to the input class annotation
        assertEquals("Ann", msBinder.bindInputs(service, "getCustomer", "customer", Customer(), ServiceIn("1", "Ann")).name)
    }

    @Test
    fun `output binds from map entities, nested outputs and lists of entities`() {
        val address = mapOf("city" to "Haifa", "zip" to "3100")
        val profile = DefaultServiceBinder().bindOutput(ProfileOut::class.java, arrayOf("cust", "addr"), Customer(1, "Ann"), address)
        assertEquals("Ann", profile.name)
        assertEquals(listOf(null, "3100"), profile.lines!!.map { it.sku })
        assertEquals("Haifa", profile.address!!.city)

        // The two entity lists are paired by index, giving one ServiceOut for each index.
        val outs = binder.bindOutputList(service, "getCustomer", ServiceOut::class.java, arrayOf("cust", "ord"),
            listOf(Customer(1, "A"), Customer(2, "B")), listOf(Order(BigDecimal.ONE), Order(BigDecimal("2.5"))))
        assertEquals(listOf("A" to "1", "B" to "2.5"), outs.map { it.customerName to it.total })
    }

    @Test
    fun `a failed binding names the expression, endpoint and entity fields`() {
        // Both binders must report the failing binding in the same way.
        for (serviceBinder in listOf(binder, MSBinder())) {
            val e = assertThrows<ServiceBinderException> {
                serviceBinder.bindOutput(service, "broken", ServiceOut::class.java, arrayOf("cust"), Customer())
            }
            assertEquals(listOf("cust.nickname"), e.fieldNames)
            assertEquals("cust.nickname", e.expression)
            assertEquals("label", e.endpoint)
        }
        // Here an output instance is passed and only the alias cust is given for two entities, and
        // the call is expected to throw OpenLegacyException or a subtype.
        assertThrows<OpenLegacyException> { MSBinder().bindOutput(service, "place", ServiceOut(), arrayOf("cust"), Customer(), Order()) }
    }
}

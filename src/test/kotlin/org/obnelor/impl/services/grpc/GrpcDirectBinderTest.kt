/*
 * Checks that GrpcDirectBinder copies values both ways between service entities and message
 * classes shaped like protoc output. The expected values show it matching cust_name_ to custName
 * and recursing into nested objects, list elements and maps. On the way in, the result is wrapped
 * in PersonIn's single field, and on the way out it is read from PersonOut.
 */
package org.obnelor.impl.services.grpc

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.obnelor.core.annotations.BusinessEntity

@BusinessEntity
class Person(var custName: String? = null, var age: Int = 0, var address: Address? = null,
             var phones: MutableList<Phone>? = null, var tags: MutableMap<String, String>? = null)
class Address(var city: String? = null)
class Phone(var number: String? = null)
class PersonIn(var input: Person? = null)
class PersonOut(var output: Person? = null)

// hand-written stand-ins shaped like protoc output: fields ending in "_", static newBuilder()
class GrpcAddress(var city_: String = "") {
    class Builder { fun build() = GrpcAddress() }
    companion object { @JvmStatic fun newBuilder() = Builder() }
}
class GrpcPhone(var number_: String = "") {
    class Builder { fun build() = GrpcPhone() }
    companion object { @JvmStatic fun newBuilder() = Builder() }
}
class GrpcPerson(var cust_name_: String = "", var age_: Int = 0, var address_: GrpcAddress? = null,
                 var phones_: MutableList<GrpcPhone> = mutableListOf(), var tags_: MutableMap<String, String> = mutableMapOf())
/**
 * HOME_CITY_ must match homeCity and zipCode_ must match zipCode; unknown_ has no partner, so
 * Names.other keeps its default.
 */
class GrpcNames(var HOME_CITY_: String = "", var zipCode_: String = "", var unknown_: String = "")
class Names(var homeCity: String? = null, var zipCode: String? = null, var other: String? = "kept")

class GrpcDirectBinderTest {

    private val binder = GrpcDirectBinder()

    @Test
    fun `binds a gRPC object into the service input and the service output back, nested, in lists and maps`() {
        val grpc = GrpcPerson("Ann", 41, GrpcAddress("Haifa"), mutableListOf(GrpcPhone("111"), GrpcPhone("222")), mutableMapOf("vip" to "yes"))
        val person = binder.bindInput(grpc, PersonIn()).input!!
        assertEquals("Ann", person.custName)
        assertEquals(41, person.age)
        assertEquals("Haifa", person.address!!.city)
        assertEquals(listOf("111", "222"), person.phones!!.map { it.number })
        assertEquals(mapOf("vip" to "yes"), person.tags)

        // The entity filled above is fed back, so the reverse direction is checked on the same
        // data.
        val back = binder.bindOutput(PersonOut(person), GrpcPerson())
        assertEquals("Ann", back.cust_name_)
        assertEquals(41, back.age_)
        assertEquals("Haifa", back.address_!!.city_)
        assertEquals(listOf("111", "222"), back.phones_.map { it.number_ })
        assertEquals(mapOf("vip" to "yes"), back.tags_)
    }

    @Test
    fun `matches gRPC field name variants`() {
        val names = binder.bindInputEntity(GrpcNames("Akko", "2400", "x"), Names())
        assertEquals("Akko", names.homeCity)
        assertEquals("2400", names.zipCode)
        assertEquals("kept", names.other)
        // The source's other field stays at its default, and only the two matched fields are
        // checked on the gRPC side.
        val grpc = binder.bindOutputEntity(Names("Eilat", "8800"), GrpcNames())
        assertEquals("Eilat" to "8800", grpc.HOME_CITY_ to grpc.zipCode_)
    }
}

package com.dorririx.lib_serialization

import kotlinx.serialization.Serializable
import kotlinx.serialization.SerialName
import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.modules.polymorphic
import kotlinx.serialization.modules.subclass
import org.junit.Assert.assertEquals
import org.junit.Test

class AppSerializerTest {

    @Serializable
    sealed class Shape

    @Serializable
    @SerialName("circle")
    data class Circle(val radius: Int) : Shape()

    @Serializable
    abstract class Widget

    @Serializable
    @SerialName("label")
    data class Label(val text: String) : Widget()

    @Test
    fun modulesOfAllProvidersAreMergedAndUnknownKeysSkipped() {
        val widgets = object : SerializerModuleProvider {
            override fun getModule() = SerializersModule { polymorphic(Widget::class) { subclass(Label::class) } }
        }
        val shapes = object : SerializerModuleProvider {
            override fun getModule() = SerializersModule { }
        }
        val json = AppSerializer(listOf(shapes, widgets)).json

        val widget = json.decodeFromString(Widget.serializer(), """{"type":"label","text":"hi","extra":1}""")
        val shape = json.decodeFromString(Shape.serializer(), """{"type":"circle","radius":3,"color":"red"}""")

        assertEquals(Label("hi"), widget)
        assertEquals(Circle(3), shape)
    }
}

/*
 * These KType predicates let PreferenceEx choose an MMKV decoder from a property's declared type,
 * and pref builds the delegate. Each predicate compares the classifier with a KClass, so
 * nullability and type arguments are ignored.
 */
package com.valvolin.common.utils

import kotlin.reflect.KClass
import kotlin.reflect.KType

fun KType.isTypeString() = isClass(String::class)

fun KType.isTypeInt() = isClass(Int::class) || isClass(java.lang.Integer::class)

fun KType.isTypeLong() = isClass(Long::class) || isClass(java.lang.Long::class)

fun KType.isTypeFloat() = isClass(Float::class) || isClass(java.lang.Float::class)

fun KType.isTypeDouble() = isClass(Double::class) || isClass(java.lang.Double::class)

fun KType.isTypeBoolean() = isClass(Boolean::class) || isClass(java.lang.Boolean::class)

fun KType.isTypeShort() = isClass(Short::class) || isClass(java.lang.Short::class)

fun KType.isTypeByte() = isClass(Byte::class) || isClass(java.lang.Byte::class)

fun KType.isTypeChar() = isClass(Char::class) || isClass(java.lang.Character::class)

fun KType.isTypeList() = isClass(List::class) || isClass(java.util.List::class)

/**
 * MutableList and List share one KClass, so this check is the same as the List check.
 */
fun KType.isTypeMutableList() = isClass(List::class)

fun KType.isTypeArrayList() = isClass(ArrayList::class) || isClass(java.util.ArrayList::class)

fun KType.isTypeByteArray() = isClass(ByteArray::class)

/**
 * The classifier must match exactly, so a subclass such as LinkedList does not match List.
 */
fun KType.isClass(cls: KClass<*>) = classifier == cls

/**
 * For example, var token: String? by pref() stores token under the key "token".
 */
fun <T> pref(default: T? = null, clazz: Class<*>? = null): PreferenceEx<T> = PreferenceEx(default, clazz)

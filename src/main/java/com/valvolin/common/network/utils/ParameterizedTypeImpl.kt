package com.valvolin.common.network.utils

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * A generic type built at run time, such as BaseResponse<Foo>, for parsers that take a Type.
 */
class ParameterizedTypeImpl(
    private val raw: Class<*>,
    private val args: Array<Type>,
    private val owner: Type? = null,
) : ParameterizedType {

    override fun getRawType(): Type = raw

    override fun getActualTypeArguments(): Array<Type> = args.clone()

    override fun getOwnerType(): Type? = owner
}

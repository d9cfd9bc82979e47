/*
 * Holds a nullable service id and name, both null by default.
 */
package com.valvolin.fq.model

class ProfileServiceModel(
    var serviceId: String? = null,
    var serviceName: String? = null
)

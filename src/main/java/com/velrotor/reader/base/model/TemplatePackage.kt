package com.velrotor.reader.base.model

/**
 * An article template package stored for a customer.
 */
data class TemplatePackage(val customer: String?, val name: String?, val version: String?, val url: String?)

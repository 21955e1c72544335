package ir.jallavan.common.domain.model

/** Why a request failed. */
class BaseError(val message: String?)

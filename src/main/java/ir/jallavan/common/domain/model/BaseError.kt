package ir.jallavan.common.domain.model

/** A failed request (its cause is not shown). */
class BaseError

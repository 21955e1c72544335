package ir.jallavan.vod.domain.model

/** A cast member (actor, director…). */
class Cast(val castName: String?)

/** A video of the VOD catalogue. */
class Media(val title: String?)

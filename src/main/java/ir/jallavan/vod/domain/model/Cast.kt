package ir.jallavan.vod.domain.model

/** A cast member (actor, director…). */
class Cast(val castId: String?, val castName: String?)

/** A video of the VOD catalogue. */
class Media(val mediaId: String?, val title: String?)

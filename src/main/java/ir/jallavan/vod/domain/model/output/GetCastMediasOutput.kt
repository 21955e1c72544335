/*
 * Answer to a cast medias request; the list may be null.
 */
package ir.jallavan.vod.domain.model.output

import ir.jallavan.vod.domain.model.Media

class GetCastMediasOutput(val medias: List<Media>?)

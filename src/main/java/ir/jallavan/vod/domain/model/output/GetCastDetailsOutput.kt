/*
 * Answer to a cast details request; cast may be null.
 */
package ir.jallavan.vod.domain.model.output

import ir.jallavan.vod.domain.model.Cast

class GetCastDetailsOutput(val cast: Cast?)

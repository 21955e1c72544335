/*
 * File-private constants holding the "VOIP" text and the "X-TVT" header name.
 */
package com.eldador.voip

private const val TAG = "VOIP"

private const val HEADER_TVT = "X-TVT"

/*
 * A plain mutable holder whose four properties start null and are filled after construction; model
 * stays null for ordinary keywords.
 */
package com.altevo.freeofflinemusic.data.model

import vellaro.bananaone.data.model.DudeModel

/**
 * One trend keyword of the remote search config (App.updateConfig), or, with a model, a promoted
 * app placed among them.
 */
class SearchKeyword {
    var key: String? = null
    var title: String? = null
    var thumb: String? = null
    var model: DudeModel? = null
}

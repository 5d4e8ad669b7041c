package com.normeno.app.saas.model.photograph

/**
 * Creates the models of the photograph screen.
 */
class ApiFactory {

    fun createPhotographModel(): PhotographModel = PhotographModel()

    companion object {
        val instance = ApiFactory()
    }
}

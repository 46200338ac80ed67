// Stand-in for Google Analytics v4's HitBuilders (see GoogleAnalytics.kt): the two builders the app
// uses, each building the parameter map of one hit ("&t" hit type, "&ec"/"&ea"/"&el" for events).
package com.google.android.gms.analytics

class HitBuilders {

    class AppViewBuilder {
        fun build(): Map<String, String?> = hashMapOf("&t" to "appview")
    }

    class EventBuilder {
        private val params = hashMapOf<String, String?>("&t" to "event")

        fun setCategory(category: String?): EventBuilder = apply { params["&ec"] = category }

        fun setAction(action: String?): EventBuilder = apply { params["&ea"] = action }

        fun setLabel(label: String?): EventBuilder = apply { params["&el"] = label }

        fun build(): Map<String, String?> = HashMap(params)
    }
}

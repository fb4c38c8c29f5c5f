// A small stand-in for the app's REST server (https://api.streaming.example/rest-api/v140/), which can't be had here.
// It serves the endpoints that com.obberen.app.network.ApiServices declares, from the data in stubs/data.json, with
// real look-ups, filters, paging and per-user changes kept in memory for the life of one instance. The user of a
// request is the User-Id header. Replies: "000" success, "100" error with a message, "101" field errors, "047" for
// an app whose Version-No header is below the server's minimum version (an update is required).
package stubs

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit

class StandInServer(dataFile: File = File("stubs/data.json")) {

    private val data = JsonParser.parseString(dataFile.readText()).asJsonObject
    private val films = data.objs("films").associateBy { it.i("videos_id") }
    private val genres = data.objs("genres")
    private val countries = data.objs("countries")
    private val stars = data.objs("stars")
    private val channelGroups = data.objs("live_tv")
    private val liveSport = data.objs("live_sport")
    private val users = data.objs("users").associate { it.s("user_id") to UserState(it) }
    private val app = data.getAsJsonObject("app")
    /** Apps that send a lower Version-No get "047" (update required) on every request. */
    private var minimumVersion = app.s("min_version")
    private val lock = Any()
    private var watchSeq = 0L
    private var server: HttpServer? = null

    /** Where a user stopped in a film (for a series: in which episode). */
    private class Watch(var time: Long = 0, var text: String = "", var seasonId: Int = 0, var episodeId: Int = 0,
                        var ended: Boolean = false, var inRow: Boolean = true, var seq: Long = 0)

    /** What the server stores per user; the user's JSON (plan included) is changed in place. */
    private class UserState(val user: JsonObject) {
        val favorites = LinkedHashSet(user.ints("favorites"))   // oldest first
        val watch = LinkedHashMap<Int, Watch>()
        val reports = mutableListOf<Map<String, String>>()
        val movieRequests = mutableListOf<Map<String, String>>()
        var notifications = true
        var adultUnlocked = false
    }

    private class Req(val params: Map<String, String>, val state: UserState?) {
        fun p(k: String) = params[k].orEmpty().trim()
        fun int(k: String, def: Int) = p(k).toIntOrNull() ?: def
        val page get() = maxOf(1, int("page", 1))
        val user get() = state ?: throw Fail("100", "Your session has ended. Please log in again.")
    }

    private class Fail(val code: String, msg: String, val errors: List<Pair<String, String>> = emptyList()) : Exception(msg)

    private class Reply(val message: String, val data: JsonElement? = null)

    /** Film sources by end point (getFilmList and the home sections); id is the genre/country/star id. */
    private val filmSources: Map<String, (Req, Int) -> List<JsonObject>> = mapOf(
        "movies" to { _, _ -> catalogue().filter { it.s("is_tvseries") == "0" }.sortedByDescending { it.s("release") } },
        "tvseries" to { _, _ -> catalogue().filter { it.s("is_tvseries") == "1" }.sortedByDescending { it.s("release") } },
        "top_rated" to { _, _ -> catalogue().sortedByDescending { it.s("imdb_rating").toDoubleOrNull() ?: 0.0 } },
        "adults" to { r, _ -> r.user; films.values.filter { it.s("is_adult") == "1" } },
        "favorite" to { r, _ -> r.user.favorites.reversed().mapNotNull { films[it] } },
        "content_by_genre_id" to { _, id -> byRef(genres, "genre_id", "genres", id, "genre") },
        "content_by_country_id" to { _, id -> byRef(countries, "country_id", "countries", id, "country") },
        "content_by_star_id" to { _, id -> byRef(stars, "star_id", "stars", id, "star") },
    )

    private val routes: Map<String, Pair<String, (Req) -> Reply>> = mapOf(
        "login" to ("POST" to ::login),
        "update_device_token" to ("POST" to { r ->
            val u = r.user
            if (r.p("device_token").isEmpty()) throw fieldError("device_token" to "Device token is required")
            listOf("device_token", "device_id", "device_info").forEach { u.user.addProperty(it, r.p(it)) }
            Reply("Device token updated")
        }),
        "user_details" to ("GET" to { r -> Reply("User details", userJson(r.user)) }),
        "home_content" to ("GET" to ::home),
        "clear_continue_watching" to ("POST" to { r ->
            val id = r.p("videos_id").toIntOrNull()
            r.user.watch.filterKeys { id == null || it == id }.values.forEach { it.inRow = false }
            Reply("Continue watching cleared")
        }),
        "recent_watch_list" to ("GET" to { r ->
            val list = watched(r.user).filter { it.s("is_tvseries") == r.p("type") }
            Reply("Recent watch list", obj("movies" to arr(list.page(r.page).map { summary(it, r.state) })))
        }),
        "single_details" to ("GET" to ::detail),
        "add_favorite" to ("POST" to { r -> favorite(r, true) }),
        "remove_favorite" to ("POST" to { r -> favorite(r, false) }),
        "submit_report" to ("POST" to { r ->
            val u = r.user
            if (r.p("title").isEmpty()) throw fieldError("title" to "Please choose an issue type")
            u.reports += mapOf("type" to r.p("type"), "title" to r.p("title"), "message" to r.p("message"))
            Reply("Thank you, your report was sent")
        }),
        "filter_data" to ("GET" to {
            Reply("Filter data", obj("year" to data.get("years"), "genre" to arr(genres), "country" to arr(countries)))
        }),
        "search" to ("GET" to ::search),
        "live_sport" to ("GET" to { r -> Reply("Live sport", obj("live_sport" to arr(liveSport.page(r.page)))) }),
        "live_tv_by_category" to ("GET" to { r -> Reply("Live TV", obj("channel_list" to arr(channelGroups.page(r.page)))) }),
        "update_watch_time" to ("POST" to ::updateWatch),
        "movie_request" to ("POST" to { r ->
            val u = r.user
            if (r.p("title").isEmpty()) throw fieldError("title" to "Title is required")
            u.movieRequests += mapOf("title" to r.p("title"), "message" to r.p("message"))
            Reply("Your request was sent")
        }),
        "adult_verify" to ("POST" to ::adultVerify),
        "update_notification_status" to ("POST" to { r ->
            val u = r.user
            u.notifications = when (r.p("status")) {
                "true", "1" -> true
                "false", "0" -> false
                else -> throw fieldError("status" to "Status must be true or false")
            }
            Reply(if (u.notifications) "Notifications turned on" else "Notifications turned off")
        }),
        "all_genre" to ("GET" to { r -> Reply("Genres", obj("list" to arr(genres.page(r.page)))) }),
        "all_country" to ("GET" to { r -> Reply("Countries", obj("list" to arr(countries.page(r.page)))) }),
        "all_star" to ("GET" to { Reply("Stars", obj("list" to arr(stars))) }),   // the whole list: the app filters it by name
    ) + filmSources.mapValues { (_, source) ->
        "GET" to { r: Req -> Reply("Film list", obj("movies" to arr(source(r, r.int("id", -1)).page(r.page).map { summary(it, r.state) }))) }
    }

    // ---- lifecycle -------------------------------------------------------------------------------------------

    fun start(): StandInServer {
        check(server == null) { "already started" }
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext(PREFIX) { handle(it) }
            start()
        }
        return this
    }

    val baseUrl: String
        get() = "http://127.0.0.1:${checkNotNull(server) { "call start() first" }.address.port}$PREFIX"

    fun stop() {
        server?.stop(0)
        server = null
    }

    /** The messaging token the server holds for a user (login and update_device_token store it). */
    fun deviceToken(userId: String): String = synchronized(lock) { requireNotNull(users[userId]) { "no user $userId" }.user.s("device_token") }

    /** Raises (or lowers) the lowest app version the server still serves. */
    fun setMinimumVersion(version: String) = synchronized(lock) { minimumVersion = version }

    /** The issue reports a user has sent (type, title, message), oldest first. */
    fun reportsOf(userId: String): List<Map<String, String>> = synchronized(lock) { users.getValue(userId).reports.toList() }

    /** The only way to make a plan premium (every plan in the data is not). */
    fun setPremium(userId: String, premium: Boolean) = synchronized(lock) {
        val u = requireNotNull(users[userId]) { "no user $userId" }
        u.user.getAsJsonObject("plan").addProperty("premium", premium)
    }

    // ---- HTTP ------------------------------------------------------------------------------------------------

    private fun handle(ex: HttpExchange) {
        val (status, json) = try {
            synchronized(lock) { dispatch(ex) }
        } catch (e: Exception) {
            500 to body("100", "Server error: $e")
        }
        val bytes = json.toString().toByteArray(Charsets.UTF_8)
        ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun dispatch(ex: HttpExchange): Pair<Int, JsonObject> {
        val name = ex.requestURI.rawPath.removePrefix(PREFIX).trim('/')
        val params = parseForm(ex.requestURI.rawQuery) + parseForm(ex.requestBody.readBytes().toString(Charsets.UTF_8))
        val route = routes[name] ?: return 404 to body("100", "Unknown end point: $name")
        if (route.first != ex.requestMethod) return 405 to body("100", "Use ${route.first} for $name")
        val version = ex.requestHeaders.getFirst("Version-No").orEmpty().trim()
        if (olderThan(version, minimumVersion)) return 200 to body("047", "Please update the app to keep watching.",
            errors = listOf("Version-No" to "Version $version is no longer supported")).apply { addProperty("play_store_url", app.s("store_url")) }
        val userId = ex.requestHeaders.getFirst("User-Id").orEmpty().trim()
        return try {
            val reply = route.second(Req(params, users[userId]))
            200 to body("000", reply.message, reply.data)
        } catch (f: Fail) {
            200 to body(f.code, f.message.orEmpty(), errors = f.errors)
        }
    }

    /** Compares dotted versions number by number ("2.1.1" < "2.10"); a missing number counts as 0. */
    private fun olderThan(version: String, minimum: String): Boolean {
        val a = version.split('.').map { it.toIntOrNull() ?: 0 }
        val b = minimum.split('.').map { it.toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(a.size, b.size)) {
            val d = a.getOrElse(i) { 0 } - b.getOrElse(i) { 0 }
            if (d != 0) return d < 0
        }
        return false
    }

    private fun parseForm(s: String?): Map<String, String> =
        s.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
            val (k, v) = (it.split('=', limit = 2) + "").take(2)
            URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
        }

    private fun body(code: String, message: String, data: JsonElement? = null, errors: List<Pair<String, String>> = emptyList()) =
        JsonObject().apply {
            addProperty("response_code", code)
            addProperty("response_message", message)
            if (errors.isNotEmpty()) add("error", arr(errors.map { (f, m) -> obj("field_code" to f, "error_message" to m) }))
            if (data != null) add("data", data)
        }

    private fun fieldError(vararg errors: Pair<String, String>) = Fail("101", "Please check the fields", errors.toList())

    // ---- handlers --------------------------------------------------------------------------------------------

    private fun login(r: Req): Reply {
        val missing = listOf("phone" to "Phone number is required", "password" to "Password is required")
            .filter { r.p(it.first).isEmpty() }
        if (missing.isNotEmpty()) throw fieldError(*missing.toTypedArray())
        val u = users.values.firstOrNull { it.user.s("phone") == r.p("phone") && it.user.s("password") == r.params["password"] }
            ?: throw Fail("100", "Phone number or password is incorrect")
        u.user.addProperty("last_login", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")))
        u.user.addProperty("device_id", r.p("device_id"))
        u.user.addProperty("device_token", r.p("device_token"))
        return Reply("Login successful", userJson(u))
    }

    private fun userJson(u: UserState): JsonObject {
        val src = u.user
        val plan = src.getAsJsonObject("plan")
        val days = maxOf(0L, ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(src.s("expire_date"))))
        val out = pick(src, "user_id", "name", "email", "phone", "gender", "join_date", "last_login", "expire_date")
        out.addProperty("password_available", "1")
        out.addProperty("image_url", "")
        out.addProperty("remaining_days", days)
        out.addProperty("is_premium", if (plan.get("premium")?.asBoolean == true) "1" else "0")
        out.addProperty("plan_name", plan.s("name"))
        out.addProperty("description", plan.s("description"))
        out.addProperty("expire_message",
            if (days == 0L) "Your plan expired on ${src.s("expire_date")}. Please renew it to keep watching." else "")
        return out
    }

    private fun home(r: Req): Reply {
        val slides = data.ints("slides").mapNotNull { films[it] }.map {
            obj("id" to it.get("videos_id"), "image_link" to it.get("thumbnail_url"), "title" to it.get("title"),
                "action_type" to "movie", "is_tvseries" to it.get("is_tvseries"))
        }
        val popular = stars.sortedByDescending { s -> films.values.count { s.i("star_id") in it.ints("stars") } }.take(6)
        val sections = data.objs("home_sections").map { sec ->
            val list = filmSources.getValue(sec.s("type"))(r, -1).page(1)
            obj("title" to sec.get("title"), "type" to sec.get("type"), "movies" to arr(list.map { summary(it, r.state) }))
        }
        val continueWatch = r.user.let { u -> watched(u).filter { u.watch.getValue(it.i("videos_id")).let { w -> w.inRow && !w.ended } } }
        return Reply("Home content", obj(
            "slider" to obj("slide" to arr(slides)),
            "genre" to arr(genres), "country" to arr(countries), "popular_stars" to arr(popular),
            "featured_tv_channel" to arr(channelGroups.flatMap { it.objs("channels") }.filter { it.get("featured")?.asBoolean == true }),
            "film_list" to arr(sections), "live_sport" to arr(liveSport),
            "continue_watch" to arr(continueWatch.map { summary(it, r.state) }),
        ))
    }

    private fun detail(r: Req): Reply {
        val f = films[r.int("id", -1)] ?: throw Fail("100", "This content is not available")
        val id = f.i("videos_id")
        val w = r.state?.watch?.get(id)
        val d = pick(f, "videos_id", "title", "description", "is_tvseries", "is_adult", "release", "runtime",
            "video_quality", "imdb_rating", "thumbnail_url", "poster_url")
        d.addProperty("last_watch_time", if (w != null && !w.ended && f.s("is_tvseries") == "0") w.time else 0L)
        d.addProperty("is_fav", r.state?.favorites?.contains(id) == true)
        val seasons = f.objs("seasons").map { s ->
            val episodes = s.objs("episodes").map { e ->
                pick(e, "episodes_id", "episodes_name", "image_url", "file_url").apply {
                    val here = w != null && w.episodeId == e.i("episodes_id")
                    addProperty("last_watch_time", if (here) w!!.time else null)   // null: never watched
                    addProperty("last_watch_time_text", if (here) w!!.text else "")
                }
            }
            obj("seasons_id" to s.get("seasons_id"), "seasons_name" to s.get("seasons_name"), "episodes" to arr(episodes))
        }
        val myGenres = f.ints("genres")
        val related = films.values.filter { it !== f && it.s("is_adult") == f.s("is_adult") && it.ints("genres").any(myGenres::contains) }
            .sortedByDescending { o -> o.ints("genres").count(myGenres::contains) }.take(6)
        return Reply("Content detail", obj(
            "movie_detail" to d,
            "genre" to arr(genres.filter { it.i("genre_id") in myGenres }),
            "videos" to (f.get("videos") ?: JsonArray()),
            "season" to arr(seasons),
            "cast" to arr(stars.filter { it.i("star_id") in f.ints("stars") }),
            "related_movie" to arr(related.map { summary(it, r.state) }),
        ))
    }

    private fun favorite(r: Req, add: Boolean): Reply {
        val u = r.user
        val id = r.int("videos_id", -1)
        if (id !in films) throw Fail("100", "This content is not available")
        u.favorites.remove(id)
        if (add) u.favorites.add(id)
        return Reply(if (add) "Added to your favourite list" else "Removed from your favourite list")
    }

    private fun search(r: Req): Reply {
        fun id(k: String) = r.p(k).toIntOrNull()?.takeIf { it > 0 }
        val q = r.p("q").lowercase()
        val genre = id("genre_id")
        val country = id("country_id")
        val year = r.p("year").takeUnless { it.isEmpty() || it == "null" || it == "-1" }
        val min = r.p("min_rating").toDoubleOrNull() ?: 0.0
        val max = r.p("max_rating").toDoubleOrNull()?.takeIf { it > 0 } ?: 10.0
        val found = catalogue().filter { f ->
            val rating = f.s("imdb_rating").toDoubleOrNull() ?: 0.0
            (q.isEmpty() || q in f.s("title").lowercase() ||
                stars.any { it.i("star_id") in f.ints("stars") && q in it.s("star_name").lowercase() }) &&
                (genre == null || genre in f.ints("genres")) && (country == null || country in f.ints("countries")) &&
                (year == null || f.s("release").startsWith(year)) && rating in min..max
        }
        val groups = listOf(1 to "Movies", 2 to "TV Series").map { (gid, name) ->
            gid to obj("id" to gid, "name" to name,
                "list" to arr(found.filter { it.s("is_tvseries") == (gid - 1).toString() }.map { summary(it, r.state) }))
        }.filter { (_, g) -> g.getAsJsonArray("list").size() > 0 }.map { it.second }
        return Reply(if (groups.isEmpty()) "No result found" else "Search result", obj("search_list" to arr(groups)))
    }

    private fun updateWatch(r: Req): Reply {
        val u = r.user
        val id = r.int("videos_id", -1)
        if (id !in films) throw Fail("100", "This content is not available")
        val ended = r.p("is_end") == "true" || r.p("is_end") == "1"
        u.watch.getOrPut(id) { Watch() }.apply {
            time = r.p("watch_time").toLongOrNull() ?: 0L
            text = r.p("last_watch_time_text")
            seasonId = r.int("season_id", 0)
            episodeId = r.int("episode_id", 0)
            this.ended = ended
            inRow = !ended
            seq = ++watchSeq
        }
        return Reply("Watch time saved")
    }

    private fun adultVerify(r: Req): Reply {
        val u = r.p("user_id").takeIf { it.isNotEmpty() }?.let { users[it] } ?: r.user
        if (r.state != null && r.state !== u) throw Fail("100", "This code is not for your account")
        if (r.p("otp").isEmpty()) throw fieldError("otp" to "Please enter the verification code")
        if (r.p("otp") != u.user.s("adult_code")) throw Fail("100", "The verification code is incorrect")
        u.adultUnlocked = true
        return Reply("Adult content unlocked")
    }

    // ---- helpers ---------------------------------------------------------------------------------------------

    /** Films shown in ordinary lists: adult ones only appear under "adults" and in favourites. */
    private fun catalogue() = films.values.filter { it.s("is_adult") != "1" }

    private fun byRef(refs: List<JsonObject>, key: String, filmKey: String, id: Int, what: String): List<JsonObject> {
        if (refs.none { it.i(key) == id }) throw Fail("100", "Unknown $what")
        return catalogue().filter { id in it.ints(filmKey) }
    }

    /** The user's watched films, most recent first. */
    private fun watched(u: UserState) = u.watch.entries.sortedByDescending { it.value.seq }.mapNotNull { films[it.key] }

    /** A film as list items carry it, with the user's watch position (and episode, for a series). */
    private fun summary(f: JsonObject, u: UserState?): JsonObject {
        val o = pick(f, "videos_id", "title", "poster_url", "thumbnail_url", "imdb_rating", "video_quality", "release",
            "is_tvseries", "is_adult", "file_url", "runtime", "videos")
        val w = u?.watch?.get(f.i("videos_id")) ?: return o
        o.addProperty("last_watch_time", w.time)
        o.addProperty("last_watch_time_text", w.text)
        val season = f.objs("seasons").firstOrNull { it.i("seasons_id") == w.seasonId }
        season?.objs("episodes")?.firstOrNull { it.i("episodes_id") == w.episodeId }?.let { e ->
            o.add("episode", pick(e, "episodes_id", "episodes_name", "image_url", "file_url").apply {
                add("seasons_id", season.get("seasons_id"))
                add("seasons_name", season.get("seasons_name"))
                addProperty("last_watch_time", w.time)
                addProperty("last_watch_time_text", w.text)
            })
        }
        return o
    }

    private companion object {
        const val PREFIX = "/rest-api/v140/"
        const val PAGE_SIZE = 5

        fun <T> List<T>.page(page: Int) = drop((page - 1) * PAGE_SIZE).take(PAGE_SIZE)
        fun JsonObject.s(k: String): String = get(k)?.takeUnless { it.isJsonNull }?.asString ?: ""
        fun JsonObject.i(k: String): Int = get(k)?.takeUnless { it.isJsonNull }?.asInt ?: 0
        fun JsonObject.ints(k: String): List<Int> = getAsJsonArray(k)?.map { it.asInt } ?: emptyList()
        fun JsonObject.objs(k: String): List<JsonObject> = getAsJsonArray(k)?.map { it.asJsonObject } ?: emptyList()
        fun pick(src: JsonObject, vararg keys: String) = JsonObject().apply { keys.forEach { k -> src.get(k)?.let { add(k, it) } } }
        fun arr(items: List<JsonElement>) = JsonArray().apply { items.forEach { add(it) } }
        fun obj(vararg pairs: Pair<String, Any?>) = JsonObject().apply {
            pairs.forEach { (k, v) ->
                when (v) {
                    null -> {}
                    is JsonElement -> add(k, v)
                    is Number -> addProperty(k, v)
                    is Boolean -> addProperty(k, v)
                    else -> addProperty(k, v.toString())
                }
            }
        }
    }
}

/** Manual runs: starts the server (optionally on another data file) and waits. */
fun main(args: Array<String>) {
    val server = StandInServer(File(args.firstOrNull() ?: "stubs/data.json")).start()
    println("Stand-in server at ${server.baseUrl}")
    Thread.currentThread().join()
}

// Part of the stub server (a stand-in for the maker's servers, which can't be had): the small catalogue it
// builds itself: karaoke songs with timed lyrics and backing tracks, online tracks, games and apps, and the
// offline data file (karaoke.db plus the tracks, zipped and XOR-ed with the password).
package stubserver;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class StubCatalogue {
    static final int DATA_VERSION = 1;
    /** XOR key of the data file: 16 bytes, so the app's 1 KiB blocks restart the key where it repeats anyway. */
    static final String PASSWORD = "s7ub-k4r40k3-pw!";
    static final String CLIENT_ID = "stub-client";
    static final String IGNORED_KEYWORD = "remix";
    static final String IGNORED_TRACK_ID = "t13";
    static final int SONG_COUNT = 24;
    static final int TRACK_COUNT = 45;
    /** Seconds of backing track per song, and the seconds between lyric lines. */
    static final int SONG_SECONDS = 24;
    static final int LINE_SECONDS = 2;
    /** The line break of the lyrics column: the 4 characters backslash, r, backslash, n (not CR LF). */
    static final String LINE_BREAK = "\\r\\n";

    private static final String[] ALBUMS = {"Moonlight Movie", "City Lights", "River Road", "Golden Days"};
    private static final String[] ARTISTS = {"Anna Bell", "The Lanterns", "Mira Sol", "Joe Rivers", "Kai Stone"};
    private static final String[] GENRES = {"Pop", "Rock", "Ballad"};
    private static final String[] FIRST = {"Shining", "Little", "Endless", "Falling", "Silver", "Dancing", "Quiet", "Wild"};
    private static final String[] SECOND = {"Star", "Heart", "River", "Summer", "Night", "Dream"};
    private static final String[] LYRIC_WORDS = {"sing", "along", "the", "light", "we", "go", "home", "tonight",
            "hold", "my", "hand", "under", "sky", "so", "bright", "and", "never", "let", "it", "fade", "away",
            "dance", "with", "me", "love", "is", "all", "around", "you"};
    static final String[] KEYWORDS = {"love", "dance", "night", "summer", "rain", "heart", "fire", "dream", "road"};

    final List<Song> songs = new ArrayList<>();
    final List<Track> tracks = new ArrayList<>();

    static final class Song {
        long id;
        String title;
        String artist;
        String album;
        String genre;
        String lyrics;
        String timeline;
        String fileName;
    }

    static final class Track {
        String id;
        String title;
        String artist;
        String album;
        int seconds;
    }

    StubCatalogue() {
        for (int i = 0; i < SONG_COUNT; i++) {
            Song song = new Song();
            song.id = i + 1;
            song.title = FIRST[i % FIRST.length] + " " + SECOND[(i / FIRST.length * 2 + i) % SECOND.length];
            song.artist = ARTISTS[i % ARTISTS.length];
            song.album = ALBUMS[i % ALBUMS.length];
            song.genre = GENRES[i % GENRES.length];
            song.fileName = String.format(Locale.US, "song_%02d.wav", i + 1);
            buildLyrics(song, i);
            songs.add(song);
        }
        for (int i = 0; i < TRACK_COUNT; i++) {
            Track track = new Track();
            track.id = "t" + (i + 1);
            String keyword = KEYWORDS[i % KEYWORDS.length];
            track.title = Character.toUpperCase(keyword.charAt(0)) + keyword.substring(1) + " " + SECOND[(i / KEYWORDS.length * 4 + i) % SECOND.length];
            if (i % 2 == 0 && !"love".equals(keyword)) track.title += " of Love";
            if (i == 8) track.title += " (Remix)";
            track.artist = ARTISTS[(i + 2) % ARTISTS.length];
            track.album = "Stub Hits " + (i / 15 + 1);
            track.seconds = 10 + i % 5;
            tracks.add(track);
        }
    }

    /**
     * Two verses of four lines, separated as CommonUtils.parseLyrics splits them: lines by the escaped text
     * backslash-r-backslash-n (LINE_BREAK), verses by two of them. parseLyrics lists the title header (0), the
     * four lines of verse one (1-4), "..." (5), then verse two (6-9); the timeline puts line n at second 2n,
     * in fifths of a second.
     */
    private static void buildLyrics(Song song, int seed) {
        StringBuilder lyrics = new StringBuilder();
        StringBuilder timeline = new StringBuilder();
        int parsedLine = 1;
        for (int verse = 0; verse < 2; verse++) {
            if (verse > 0) {
                lyrics.append(LINE_BREAK).append(LINE_BREAK);
                parsedLine++; // the "..." line between verses
            }
            for (int line = 0; line < 4; line++) {
                if (line > 0) lyrics.append(LINE_BREAK);
                StringBuilder text = new StringBuilder();
                for (int word = 0; word < 5; word++) {
                    if (word > 0) text.append(' ');
                    text.append(LYRIC_WORDS[(seed * 3 + verse * 11 + line * 5 + word * 7) % LYRIC_WORDS.length]);
                }
                text.setCharAt(0, Character.toUpperCase(text.charAt(0)));
                lyrics.append(text);
                if (timeline.length() > 0) timeline.append(',');
                timeline.append(parsedLine * LINE_SECONDS * 5).append('=').append(parsedLine);
                parsedLine++;
            }
        }
        song.lyrics = lyrics.toString();
        song.timeline = timeline.toString();
    }

    /** The "search" object of the config: trend keywords, search URLs and the ignore lists. */
    JSONObject searchConfig(String baseUrl) throws JSONException {
        JSONArray keywords = new JSONArray();
        for (String keyword : KEYWORDS) {
            keywords.put(new JSONObject()
                    .put("key", keyword)
                    .put("title", Character.toUpperCase(keyword.charAt(0)) + keyword.substring(1) + " songs")
                    .put("thumb", baseUrl + "img/keyword_" + keyword + ".png"));
        }
        return new JSONObject()
                .put("keyword_search", keywords)
                .put("url_search", baseUrl + "search")
                .put("search_next", baseUrl + "search/next")
                .put("url_search_play", baseUrl + "stream/")
                .put("client_id", CLIENT_ID)
                .put("keyword_ignore", new JSONArray().put(IGNORED_KEYWORD))
                .put("track_id_ignore", new JSONArray().put(IGNORED_TRACK_ID));
    }

    /** The online tracks whose title, artist or album contains query (ignoring case). */
    List<Track> search(String query) {
        String needle = query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
        List<Track> found = new ArrayList<>();
        for (Track track : tracks) {
            if ((track.title + "\n" + track.artist + "\n" + track.album).toLowerCase(Locale.ROOT).contains(needle)) {
                found.add(track);
            }
        }
        return found;
    }

    Track track(String id) {
        for (Track track : tracks) {
            if (track.id.equals(id)) return track;
        }
        return null;
    }

    /** The promoted apps ("data_apps" of the app list). */
    JSONObject apps(String baseUrl) throws JSONException {
        JSONArray apps = new JSONArray();
        String[] names = {"Piano Tiles", "Guitar Tuner", "Drum Pad", "Voice Changer", "Lyrics Notes",
                "Metronome", "Radio Box", "Ringtone Maker", "Music Quiz", "Beat Maker"};
        for (int i = 0; i < names.length; i++) {
            String packageName = "com.example.stub.app" + (i + 1);
            apps.put(new JSONObject()
                    .put("title", names[i])
                    .put("description", names[i] + ": a free app for music lovers.")
                    .put("action_text", "Install")
                    .put("icon_url", baseUrl + "img/app_" + (i + 1) + ".png")
                    .put("link", "https://play.google.com/store/apps/details?id=" + packageName)
                    .put("package_name", packageName)
                    .put("key", packageName));
        }
        return new JSONObject().put("apps", apps);
    }

    /** The games and their categories ("data_apps" of the game list). */
    JSONObject games(String baseUrl) throws JSONException {
        String[] names = {"Bubble Pop", "Block Stack", "Star Catcher", "Color Match", "Space Run", "Note Hero"};
        String[] categories = {"Puzzle", "Arcade", "Casual"};
        JSONArray games = new JSONArray();
        for (int i = 0; i < names.length; i++) {
            games.put(new JSONObject()
                    .put("title", names[i])
                    .put("url", baseUrl + "games/" + (i + 1) + ".html")
                    .put("icon", baseUrl + "img/game_" + (i + 1) + ".png")
                    .put("rotate", i % 3 == 2 ? 1 : 0)
                    .put("category", categories[i % categories.length]));
        }
        JSONArray categoryList = new JSONArray();
        for (String category : categories) categoryList.put(category);
        return new JSONObject().put("games", games).put("categories", categoryList);
    }

    /** A small HTML5 game page: tap the moving dot to score. */
    static String gamePage(String title) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + title + "</title></head><body style=\"margin:0;background:#123;color:#fff;font-family:sans-serif\">"
                + "<h3 style=\"text-align:center\">" + title + " <span id=\"s\">0</span></h3>"
                + "<canvas id=\"c\" width=\"320\" height=\"400\" style=\"display:block;margin:auto;background:#234\"></canvas>"
                + "<script>var c=document.getElementById('c'),g=c.getContext('2d'),x=160,y=200,s=0;"
                + "function d(){g.clearRect(0,0,320,400);g.fillStyle='#fc3';g.beginPath();g.arc(x,y,24,0,7);g.fill();}"
                + "c.onclick=function(e){var r=c.getBoundingClientRect(),dx=e.clientX-r.left-x,dy=e.clientY-r.top-y;"
                + "if(dx*dx+dy*dy<900){s++;document.getElementById('s').textContent=s;}x=30+Math.random()*260;y=30+Math.random()*340;d();};"
                + "d();</script></body></html>";
    }

    /**
     * The offline data file: a zip of karaoke.db (tables midis and h as KaraokeRoomDb_Impl creates them, its
     * room_master_table and user_version 1) and each song's backing track, XOR-ed with PASSWORD.
     */
    byte[] buildDataFile(File workDir) throws IOException {
        File dbFile = new File(workDir, "karaoke.db");
        workDir.mkdirs();
        for (String suffix : new String[]{"", "-journal", "-wal", "-shm"}) {
            new File(dbFile.getPath() + suffix).delete();
        }
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS `midis` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `title` TEXT NOT NULL, `artist` TEXT, `lyrics` TEXT NOT NULL, `lyrics_preview` TEXT NOT NULL, `distinct_lyrics` TEXT NOT NULL, `genre` TEXT, `submitted_by_fk` TEXT, `date_added` TEXT, `album` TEXT, `description` TEXT, `is_approved` TEXT, `composer` TEXT, `createdBy` TEXT, `sourceUrl` TEXT, `fileName` TEXT NOT NULL, `duration` TEXT NOT NULL, `views` INTEGER, `language` TEXT)");
            db.execSQL("CREATE TABLE IF NOT EXISTS `h` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `value` TEXT NOT NULL)");
            db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
            db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"664e2f02dc2103c1ce17101fdf9aaade\")");
            for (Song song : songs) {
                ContentValues midi = new ContentValues();
                midi.put("_id", song.id);
                midi.put("title", song.title);
                midi.put("artist", song.artist);
                midi.put("lyrics", song.lyrics);
                midi.put("lyrics_preview", song.lyrics.substring(0, song.lyrics.indexOf(LINE_BREAK)));
                midi.put("distinct_lyrics", distinctWords(song.lyrics));
                midi.put("genre", song.genre);
                midi.put("submitted_by_fk", "stub");
                midi.put("date_added", "2024-01-" + String.format(Locale.US, "%02d", song.id));
                midi.put("album", song.album);
                midi.put("description", song.title + " by " + song.artist);
                midi.put("is_approved", "0");
                midi.put("composer", song.artist);
                midi.put("createdBy", "stub");
                midi.put("sourceUrl", "");
                midi.put("fileName", song.fileName);
                midi.put("duration", String.valueOf(SONG_SECONDS));
                midi.put("views", (int) (song.id * 37 % 100));
                midi.put("language", "en");
                db.insertOrThrow("midis", null, midi);
                ContentValues time = new ContentValues();
                time.put("_id", song.id);
                time.put("value", song.timeline);
                db.insertOrThrow("h", null, time);
            }
            db.setVersion(1);
        } finally {
            db.close();
        }

        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(zipped)) {
            zip.putNextEntry(new ZipEntry("karaoke.db"));
            zip.write(Files.readAllBytes(dbFile.toPath()));
            zip.closeEntry();
            for (Song song : songs) {
                zip.putNextEntry(new ZipEntry(song.fileName));
                zip.write(StubMedia.wav(SONG_SECONDS, (int) song.id));
                zip.closeEntry();
            }
        }
        byte[] data = zipped.toByteArray();
        byte[] key = PASSWORD.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (data[i] ^ key[i % key.length]);
        }
        return data;
    }

    private static String distinctWords(String lyrics) {
        Set<String> words = new LinkedHashSet<>();
        for (String word : lyrics.replace(LINE_BREAK, " ").toLowerCase(Locale.ROOT).split("\\s+")) {
            if (!word.isEmpty()) words.add(word);
        }
        return String.join(" ", words);
    }
}

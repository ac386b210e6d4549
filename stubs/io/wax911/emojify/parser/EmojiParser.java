// Stand-in for android-emojify 1.4/1.5 (io.wax911.emojify, not on Maven Central): parseToUnicode turns the
// :alias: codes of common emoji into the emoji; unknown aliases stay as they are.
package io.wax911.emojify.parser;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiParser {

    public static final EmojiParser INSTANCE = new EmojiParser();

    private static final Pattern ALIAS = Pattern.compile(":([\\w+\\-]+):");
    private static final Map<String, String> EMOJIS = new HashMap<>();

    static {
        // Only the aliases in this table are converted in this stub, so an alias missing here
        // stays as plain text; the library maps its whole emoji alias set.
        String[] table = {
                "smile", "😄", "smiley", "😃", "grinning", "😀", "grin", "😁", "laughing", "😆", "satisfied", "😆",
                "sweat_smile", "😅", "joy", "😂", "rofl", "🤣", "relaxed", "☺️", "blush", "😊", "innocent", "😇",
                "slightly_smiling_face", "🙂", "upside_down_face", "🙃", "wink", "😉", "relieved", "😌",
                "heart_eyes", "😍", "kissing_heart", "😘", "kissing", "😗", "yum", "😋", "stuck_out_tongue", "😛",
                "stuck_out_tongue_winking_eye", "😜", "stuck_out_tongue_closed_eyes", "😝", "sunglasses", "😎",
                "hugs", "🤗", "thinking", "🤔", "smirk", "😏", "neutral_face", "😐", "expressionless", "😑",
                "no_mouth", "😶", "unamused", "😒", "roll_eyes", "🙄", "grimacing", "😬", "pensive", "😔",
                "confused", "😕", "worried", "😟", "disappointed", "😞", "confounded", "😖", "persevere", "😣",
                "tired_face", "😫", "weary", "😩", "triumph", "😤", "angry", "😠", "rage", "😡", "pout", "😡",
                "cry", "😢", "sob", "😭", "scream", "😱", "fearful", "😨", "cold_sweat", "😰", "sweat", "😓",
                "flushed", "😳", "dizzy_face", "😵", "astonished", "😲", "open_mouth", "😮", "hushed", "😯",
                "sleeping", "😴", "sleepy", "😪", "mask", "😷", "smiling_imp", "😈", "skull", "💀", "ghost", "👻",
                "see_no_evil", "🙈", "hear_no_evil", "🙉", "speak_no_evil", "🙊", "hankey", "💩", "poop", "💩",
                "heart", "❤️", "broken_heart", "💔", "two_hearts", "💕", "sparkling_heart", "💖", "star", "⭐",
                "star2", "🌟", "sparkles", "✨", "zap", "⚡", "fire", "🔥", "boom", "💥", "collision", "💥",
                "100", "💯", "zzz", "💤", "tada", "🎉", "gift", "🎁", "balloon", "🎈", "trophy", "🏆",
                "+1", "👍", "thumbsup", "👍", "-1", "👎", "thumbsdown", "👎", "ok_hand", "👌", "clap", "👏",
                "wave", "👋", "raised_hands", "🙌", "pray", "🙏", "muscle", "💪", "v", "✌️", "point_up", "☝️",
                "point_right", "👉", "point_left", "👈", "facepunch", "👊", "punch", "👊", "fist", "✊",
                "handshake", "🤝", "eyes", "👀", "rose", "🌹", "sunflower", "🌻", "cherry_blossom", "🌸",
                "sunny", "☀️", "cloud", "☁️", "umbrella", "☔", "snowflake", "❄️", "moon", "🌙", "rainbow", "🌈",
                "coffee", "☕", "beer", "🍺", "beers", "🍻", "cake", "🍰", "birthday", "🎂", "watermelon", "🍉",
                "apple", "🍎", "dog", "🐶", "cat", "🐱", "pig", "🐷", "monkey_face", "🐵", "panda_face", "🐼",
                "question", "❓", "exclamation", "❗", "warning", "⚠️", "white_check_mark", "✅", "x", "❌",
                "moneybag", "💰", "bulb", "💡", "bell", "🔔", "lock", "🔒", "phone", "☎️", "iphone", "📱",
                "computer", "💻", "book", "📖", "memo", "📝", "email", "📧", "rocket", "🚀", "car", "🚗"
        };
        for (int i = 0; i < table.length; i += 2) {
            EMOJIS.put(table[i], table[i + 1]);
        }
    }

    /**
     * In this stub only :alias: codes are replaced and HTML entity forms of emoji are left as they
     * are, unlike the library's parseToUnicode, which converts both.
     */
    public String parseToUnicode(String input) {
        Matcher matcher = ALIAS.matcher(input);
        StringBuilder result = new StringBuilder();
        int copied = 0;
        int from = 0;
        while (matcher.find(from)) {
            String emoji = EMOJIS.get(matcher.group(1));
            if (emoji != null) {
                result.append(input, copied, matcher.start()).append(emoji);
                copied = matcher.end();
                from = matcher.end();
            } else {
                // the closing colon of an unknown code may open the next one
                from = matcher.end() - 1;
            }
        }
        return result.append(input.substring(copied)).toString();
    }
}

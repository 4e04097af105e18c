/*
 * Turns user and profile models into display data: stat rows, question answers, photo lists,
 * distance and status text, height conversions and social-login checks. Many fields arrive as JSON
 * strings and go through one shared Gson via parseType and parseTypes. Heights are a float whose
 * fractional part holds inches, so 5.11 means 5 ft 11 in; formatHeight and convertHeightToCm read
 * this form and convertCmToFootsFloat writes it. Some helpers read app-wide state through App,
 * namely the cached types list and the metric setting. The date formatters are static, so every
 * call shares them.
 */
package com.cytelio.thebroapp.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cytelio.thebroapp.App;
import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.contract.ProfilePhotoContract.Params;
import com.cytelio.thebroapp.deomainModel.MutualFriend;
import com.cytelio.thebroapp.deomainModel.MutualLike;
import com.cytelio.thebroapp.deomainModel.Profile;
import com.cytelio.thebroapp.deomainModel.QuestionObject;
import com.cytelio.thebroapp.deomainModel.StatsObject;
import com.cytelio.thebroapp.deomainModel.TypeModel;
import com.cytelio.thebroapp.deomainModel.TypesList;
import com.cytelio.thebroapp.deomainModel.User;
import com.cytelio.thebroapp.deomainModel.UserData;
import com.cytelio.thebroapp.deomainModel.UserPicture;
import com.cytelio.thebroapp.deomainModel.UserStatus;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import io.realm.RealmList;
import io.realm.RealmObject;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class ProfileUtils {

    /**
     * One Gson instance reused by every parsing helper here.
     */
    private static final Gson mGson = new Gson();

    /**
     * Birthdays are parsed in the device's default time zone, unlike the two formatters below.
     */
    private static final SimpleDateFormat birthdayFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    private static final SimpleDateFormat dateFormatOnline = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    private static final SimpleDateFormat dateFormatMMDDYYYY = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());

    static {
        // The online-time and MM/dd/yyyy formats read their text as UTC, so the parsed instants
        // are not shifted by the device's zone.
        dateFormatOnline.setTimeZone(TimeZone.getTimeZone("UTC"));
        dateFormatMMDDYYYY.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * Builds label/value rows in a fixed order: height, body type, ethnicity, HIV status, looking
     * for. A row is left out when its value is absent, and a null user gives an empty list.
     */
    public static List<StatsObject> getStatsList(Context context, User user) {
        List<StatsObject> statsList = new ArrayList<>();
        if (user == null) {
            return statsList;
        }

        // A height of exactly 0 counts as not set.
        if (Float.compare(user.getHeight(), 0) != 0) {
            statsList.add(new StatsObject(context.getString(R.string.label_height), formatHeight(user.getHeight())));
        }

        TypeModel broType = parseType(user.getBodyType());
        if (broType != null) {
            statsList.add(new StatsObject(context.getString(R.string.label_body_type), broType.getName()));
        }

        TypeModel ethnicityType = parseType(user.getEthnicityType());
        if (ethnicityType != null) {
            statsList.add(new StatsObject(context.getString(R.string.label_ethnicity), ethnicityType.getName()));
        }

        TypeModel hivStatus = parseType(user.getHivStatusType());
        if (hivStatus != null) {
            statsList.add(new StatsObject(context.getString(R.string.label_hiv_status), hivStatus.getName()));
        }

        // parseTypes returns an empty list on malformed JSON and can return null when there is no
        // JSON, so both cases are checked.
        List<TypeModel> lookingForTypes = parseTypes(user.getLookingForType());
        if (lookingForTypes != null && !lookingForTypes.isEmpty()) {
            StringBuilder lookingForString = new StringBuilder();
            // Names are joined with ", ", so types A, B and C become "A, B, C".
            lookingForString.append(lookingForTypes.get(0).getName());
            for (int i = 1; i < lookingForTypes.size(); i++) {
                lookingForString.append(", ").append(lookingForTypes.get(i).getName());
            }
            statsList.add(new StatsObject(context.getString(R.string.label_looking_for), lookingForString.toString()));
        }
        return statsList;
    }

    /**
     * For a non-null userData this always returns three entries in the order personality,
     * experience, dating, the same order as the QuestionGroupsEnum indices 0–2. The question is
     * null when its JSON is empty or malformed, and the answer is passed through as given, null
     * included.
     */
    public static List<QuestionObject> getAdditionalInfo(UserData userData) {
        List<QuestionObject> result = new ArrayList<>();
        if (userData == null) {
            return result;
        }

        String personalityAnswer = userData.getPersonality();
        TypeModel personalityQuestion = parseType(userData.getPersonalityQuestions());
        QuestionObject personality = new QuestionObject(personalityQuestion, personalityAnswer);
        result.add(personality);

        String experienceAnswer = userData.getExperience();
        TypeModel experienceQuestion = parseType(userData.getExperienceQuestions());
        QuestionObject experience = new QuestionObject(experienceQuestion, experienceAnswer);
        result.add(experience);

        String datingAnswer = userData.getDating();
        TypeModel dateQuestion = parseType(userData.getDatingQuestions());
        QuestionObject date = new QuestionObject(dateQuestion, datingAnswer);
        result.add(date);

        return result;
    }

    /**
     * userData must be non-null; the result is null when the bro type JSON is empty or malformed.
     */
    public static TypeModel getBroType(UserData userData) {
        return JsonUtils.parseJson(mGson, userData.getBroType(), TypeModel.class);
    }

    /**
     * Collects picture URLs in list order and skips null entries; a null user or no pictures gives
     * an empty list.
     */
    public static List<String> getPhotosFromUser(@Nullable User user) {
        List<String> photos = new ArrayList<>();

        if(user == null || ArrayUtils.isEmpty(user.getUserPictures())) {
            return photos;
        }

        for(UserPicture userPicture : user.getUserPictures()) {
            if(userPicture != null) {
                photos.add(userPicture.getPictureUrl());
            }
        }
        return photos;
    }

    /**
     * Same as getPhotosFromUser, but reads the pictures of a Profile.
     */
    public static List<String> getPhotosFromProfile(@Nullable Profile profile) {
        List<String> photos = new ArrayList<>();

        if(profile == null || ArrayUtils.isEmpty(profile.getUserPictures())) {
            return photos;
        }

        for(UserPicture userPicture : profile.getUserPictures()) {
            if(userPicture != null) {
                photos.add(userPicture.getPictureUrl());
            }
        }
        return photos;
    }

    /**
     * A null user gives an empty list; otherwise convertToList drops null entries.
     */
    public static List<MutualFriend> getMutualFriends(@Nullable User user) {
        return user == null
                ? new ArrayList<>()
                : convertToList(user.getMutualFriends());
    }

    /**
     * Collects the name of each non-null mutual like in list order.
     */
    public static List<String> getMutualLikes(@Nullable User user) {
        List<String> mutualLikes = new ArrayList<>();

        if(user == null || ArrayUtils.isEmpty(user.getMutualLikes())) {
            return mutualLikes;
        }

        for(MutualLike mutualLike : user.getMutualLikes()) {
            if(mutualLike != null) {
                mutualLikes.add(mutualLike.getName());
            }
        }
        return mutualLikes;
    }

    /**
     * Copies the non-null items into a plain ArrayList, so callers get a java.util.List rather
     * than the RealmList; an empty list goes in, an empty list comes out.
     */
    public static <T extends RealmObject> List<T> convertToList(RealmList<T> realmList) {
        List<T> result = new ArrayList<>();
        if(ArrayUtils.isEmpty(realmList)) {
            return result;
        }
        for(T item : realmList) {
            if(item != null) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * This method converts String birthday into age
     */
    public static int getAgeFromBirthday(@NonNull String birthday) {
        // Empty input returns 0, and so does unparsable text, because age keeps its initial 0 when
        // parse throws.
        if (TextUtils.isEmpty(birthday)) {
            return 0;
        }
        int age = 0;
        try {
            Calendar dateOfBirth = Calendar.getInstance();
            Calendar today = Calendar.getInstance();

            dateOfBirth.setTime(birthdayFormatter.parse(birthday));
            // Starts from the difference in years and takes one off if this year's birthday has
            // not come yet. Born on month 6, day 15: today in month 3 takes one off, month 6 day
            // 10 takes one off, month 6 day 15 keeps the difference.
            age = today.get(Calendar.YEAR) - dateOfBirth.get(Calendar.YEAR);

            if (today.get(Calendar.MONTH) < dateOfBirth.get(Calendar.MONTH)) {
                age--;
            } else if (today.get(Calendar.MONTH) == dateOfBirth.get(Calendar.MONTH) && today.get(Calendar.DAY_OF_MONTH) < dateOfBirth.get(Calendar.DAY_OF_MONTH)) {
                age--;
            }
        } catch (ParseException e) {
            Timber.e(e, birthday);
        }
        return age;
    }

    /**
     * Treats distance as miles and returns display text such as "(3" + unit label + ")". A null
     * distance gives null.
     */
    @Nullable
    public static String parseDistance(Context context, boolean isMetric, @Nullable Float distance) {
        if (distance == null) {
            return null;
        }

        if (isMetric) {
            // Converting before the < 1 check makes the threshold apply in the unit shown. For
            // example, 0.5 mi in metric is 0.80 km, which gives "(&lt;1" + km label + ")".
            distance *= 1.60934f;
        }
        // "&lt;" is the HTML escape for '<', so the text must be rendered through HTML to show
        // "<1". In imperial, 2.6 rounds to 3 and 2.5 rounds up to 3.
        return "(" + (distance < 1 ? "&lt;1" : Math.round(distance)) + context.getString(isMetric ? R.string.km : R.string.mi) + ")";
    }

    /**
     * Returns the last path segment, so a URL whose path ends in /someuser gives "someuser". Empty
     * input gives null, and so does a URL with no path segments.
     */
    public static String parseSocialLink(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Uri uri = Uri.parse(url);
        return uri.getLastPathSegment();
    }

    /**
     * Maps each SocialsEnum key to the matching link from userData, which must be non-null; the
     * links themselves can be null.
     */
    public static SparseArray<String> buildSocialsArray(UserData userData) {
        SparseArray<String> array = new SparseArray<>();
        array.put(SocialsEnum.INSTAGRAM.getKey(), userData.getLinkInstagram());
        array.put(SocialsEnum.FACEBOOK.getKey(),  userData.getLinkFacebook());
        array.put(SocialsEnum.TWITTER.getKey(), userData.getLinkTwitter());
        array.put(SocialsEnum.SNAPCHAT.getKey(), userData.getLinkSnapchat());
        return array;
    }

    /**
     * Fills the photo header params from a non-null User, including the distance text and all four
     * icon flags.
     */
    public static Params createPhotoFacadeParams(Context context, User user, boolean isMetric) {
        Params photoFacadeParams = new Params();
        photoFacadeParams.setName(user.getUsername());
        photoFacadeParams.setPhotos(ProfileUtils.getPhotosFromUser(user));
        photoFacadeParams.setAge(ProfileUtils.getAgeFromBirthday(user.getBirthday()));
        photoFacadeParams.setCity(user.getCity());
        photoFacadeParams.setAccessed(user.getAccessed());
        photoFacadeParams.setDistance(parseDistance(context, isMetric, user.getDistance()));
        photoFacadeParams.setShowFavoriteIcon(user.showFavoriteIcon());
        photoFacadeParams.setShowMatchIcon(user.showMatchIcon());
        photoFacadeParams.setShowBromanceIcon(user.showBromanceIcon());
        photoFacadeParams.setShowTravelIcon(user.showTravelIcon());
        return photoFacadeParams;
    }

    /**
     * Sets only name, photos, age and city; every other Params field keeps its default.
     */
    public static Params createPhotoFacadeParams(Profile profile) {
        Params photoFacadeParams = new Params();
        photoFacadeParams.setName(profile.getUsername());
        photoFacadeParams.setPhotos(ProfileUtils.getPhotosFromProfile(profile));
        photoFacadeParams.setAge(ProfileUtils.getAgeFromBirthday(profile.getBirthday()));
        photoFacadeParams.setCity(profile.getCity());
        return photoFacadeParams;
    }

    /**
     * Parses one list from the cached TypesList. The result is null when nothing is cached or the
     * key is unknown. The keys "personality_questions", "experience_questions" and
     * "dating_questions" are the same strings that QuestionGroupsEnum.getQuestionKey returns.
     */
    public static List<TypeModel> getTypes(String key) {
        TypesList typesList = App.getDataManager().getTypesList();
        if (typesList == null) {
            return null;
        }
        switch (key) {
            case "body_type" :
                return parseTypes(typesList.getBodyType());

            case "bro_type" :
                return parseTypes(typesList.getBroType());

            case "ethnicity_type" :
                return parseTypes(typesList.getEthnicityType());

            case "looking_for_type" :
                return parseTypes(typesList.getLookingForType());

            case "dating_questions" :
                return parseTypes(typesList.getDatingQuestions());

            case "personality_questions" :
                return parseTypes(typesList.getPersonalityQuestions());

            case "experience_questions" :
                return parseTypes(typesList.getExperienceQuestions());

            case "report_type" :
                return parseTypes(typesList.getReportType());

            case "hiv_status_type" :
                return parseTypes(typesList.getHivStatusType());

            default :
                return null;
        }
    }

    public static Spanned formatUserInfo(int age, @Nullable String accessed, @Nullable String onlineTime) {
        return formatUserInfo(age, null, accessed, onlineTime);
    }

    /**
     * Builds an HTML line with the age and a status dot colored by last online time. Without
     * location and accessed the line is "30 ●". Otherwise it is "30  ●  Town, 2 km", and the comma
     * appears only when both location and accessed are present.
     */
    public static Spanned formatUserInfo(int age, @Nullable String location, @Nullable String accessed, @Nullable String onlineTime) {
        String statusColor = resolveColorByLastVisitTime(onlineTime);
        String locationWihText = "";
        String status;
        if (TextUtils.isEmpty(statusColor)) {
            status = "\u25CF";
        } else {
            status = "<font color='" + statusColor +"'>\u25CF</font>";
        }
        if(TextUtils.isEmpty(location) &&  TextUtils.isEmpty(accessed)) {
            locationWihText = String.format(Locale.getDefault(),"%d %s", age, status);
        } else {
            if(!TextUtils.isEmpty(location) && !TextUtils.isEmpty(accessed)) {
                locationWihText = normalize(location) + ", ";
            } else {
                locationWihText = normalize(location);
            }
            locationWihText = String.format(Locale.getDefault(),"%d  %s  %s %s", age, status, normalize(locationWihText), normalize(accessed));
        }

        // The overload that takes FROM_HTML_MODE_COMPACT exists from API 24 (N); older devices use
        // the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(locationWihText, Html.FROM_HTML_MODE_COMPACT);
        } else {
            return Html.fromHtml(locationWihText);
        }
    }

    /**
     * Chooses the dot color from the time since the UTC online time: under 45 minutes gives
     * "#2ca828", under 24 hours gives "#e8cf12", and anything else gives "#cccccc", including
     * empty or unparsable input. For example, 30 minutes ago gives "#2ca828".
     */
    @NonNull
    public static String resolveColorByLastVisitTime(String strOnlineDate) {
        if (!TextUtils.isEmpty(strOnlineDate)) {
            long time = System.currentTimeMillis() - parseOnlineTime(strOnlineDate);
            if (time < 45 * 60 * 1000) {
                return "#2ca828";
            } else if (time < 24 * 60 * 60 * 1000) {
                return "#e8cf12";
            }
        }
        return "#cccccc";
    }

    /**
     * Returns epoch milliseconds. On a parse failure it logs and returns 0, which makes the
     * elapsed time span the whole epoch and selects the last color.
     */
    private static long parseOnlineTime(String date) {
        try {
            Date onlineDate = dateFormatOnline.parse(date);
            return onlineDate.getTime();
        } catch (ParseException e) {
            Timber.e(e, "parseOnlineTime %s failed", date);
        }
        return 0;
    }

    /**
     * Turns null into "" and trims everything else, so the format calls never print "null".
     */
    private static String normalize(String text) {
        return text == null ? "" : text.trim();
    }

    public static List<TypeModel> parseTypes(String jsonData){
        try {
            // The TypeToken keeps the element type List<TypeModel>, which is erased at runtime and
            // which Gson needs to build TypeModel items.
            Type type = new TypeToken<List<TypeModel>>(){}.getType();
            return mGson.fromJson(jsonData, type);
        } catch (JsonSyntaxException e) {
            return new ArrayList<>();
        }
    }

    /**
     * Empty input returns null before Gson is called; malformed JSON also returns null, through
     * JsonUtils.
     */
    public static TypeModel parseType(String jsonData){
        if (TextUtils.isEmpty(jsonData)) {
            return null;
        }
        return JsonUtils.parseJson(mGson, jsonData, TypeModel.class);
    }

    /**
     * Unlike parseTypes, a syntax error here is not caught and reaches the caller as
     * JsonSyntaxException.
     */
    public static int[] parseIntArray(String jsonData){
        return mGson.fromJson(jsonData, int[].class);
    }

    /**
     * Reads the metric setting from the shared preferences manager. With metric on, 5.11 gives
     * "180 cm"; with metric off, it gives 5'11". On any exception the error is logged and the raw
     * float text is returned.
     */
    public static String formatHeight(float height) {
        boolean isMetrics = App.getSPManager().isMetric();
        StringBuilder formattedHeight = new StringBuilder();
        try {
            String value = String.valueOf(height).replaceAll(",", "\\.");
            String[] split = value.split("\\.");
            // Takes the fractional part, rounds it half-up to two places and multiplies by 100:
            // 5.11 gives 0.11 and so 11 inches.
            int inches = (int) (new BigDecimal(height - Float.parseFloat(split[0])).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue() * 100);
            if(isMetrics) {
                int finalHeight;
                // For 5.11, convertHeightToCm gives 180.34, which rounds to 180.
                finalHeight = Math.round(convertHeightToCm(height));
                formattedHeight.append(String.format("%d cm", finalHeight));
            } else {
                formattedHeight.append(split[0]).append("'").append(inches).append("\"");
            }
        } catch (Exception e) {
            Timber.e(e, "formatHeight: %s", height);
            formattedHeight.append(String.valueOf(height));
        }
        return formattedHeight.toString();
    }

    /**
     * Returns {feet, inches}: 180 cm is 70.87 in, which rounds to 71, and integer division splits
     * that into 5 ft and a remainder of 11, giving {5, 11}.
     */
    private static int[] convertCmToFeetInch(float cm) {
        int inches = Math.round(cm / 2.54f);
        return new int[] { Math.round(inches / 12), inches % 12 };
    }

    public static float convertCmToFootsFloat(float cm) {
        int[] heightArr = convertCmToFeetInch(cm);
        // Packs inches into the hundredths place: {5, 11} gives 5.11, the form that formatHeight
        // and convertHeightToCm read. Five feet one inch becomes 5.01.
        return heightArr[0] + (float) heightArr[1] / 100;
    }

    public static String formatCmToFootsHeight(float cm) {
        int[] heightArr = convertCmToFeetInch(cm);
        // Locale.US keeps ASCII digits in the output, for example 5'11".
        return String.format(Locale.US, "%d'%d\"", heightArr[0], heightArr[1]);
    }

    public static String formatCmToString(float cm) {
        // Rounds to whole centimeters: 180.34 gives "180 cm".
        return String.format(Locale.US, "%d cm", Math.round(cm));
    }

    /**
     * For 5.11: foot is 5 and inches holds all hundredths, 511. Taking off 500 leaves 11, which
     * gives 71 in and then 71 × 2.54 = 180.34 cm.
     */
    public static float convertHeightToCm(float height){
        int foot = (int) height;
        int inches = (int)(height * 100);
        return (foot*12 + (inches - foot * 100))*2.54f;
    }

    public static int convertKmToMiles(int distance) {
        // 10 km divided by 1.609344 is 6.21, which rounds to 6 miles.
        return Math.round(distance / 1.609344f);
    }

    public static int convertMilesToKm(int distance) {
        // 10 miles times 1.609344 is 16.09, which rounds to 16 km.
        return Math.round(distance * 1.609344f);
    }

    /**
     * Parses MM/dd/yyyy in UTC; on failure it prints the stack trace and returns null.
     */
    public static Date geDateMMDDYYYY(String dateMMDDYYYY) {
        Date date = null;
        try {
            date = dateFormatMMDDYYYY.parse(dateMMDDYYYY);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * True only when a birthday is present, parses, and lies at least 18 calendar years in the
     * past.
     */
    public static boolean validateFBBirthDate(JSONObject response) {
        try {
            if (response.has("birthday")){
                String birthday = response.getString("birthday");
                Date birthDate = geDateMMDDYYYY(birthday);
                if (birthDate == null) {
                    return false;
                }
                // Using a UTC calendar matches the UTC parse, so adding the years keeps the date
                // from moving by the device's time zone offset.
                Calendar adulthood = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                adulthood.setTime(birthDate);
                // 18 calendar years after the birth date
                adulthood.add(Calendar.YEAR, 18);
                return System.currentTimeMillis() >= adulthood.getTimeInMillis();
            } else {
                return false;
            }
        } catch (JSONException e) {
            // A JSON read error is logged and falls through to return false.
            Timber.e("Failed to retrieve birth date from Facebook");
        }

        return false;
    }

    /**
     * A missing or empty gender counts as "Male". The result is false only for exactly lowercase
     * "female" or a JSON error; the comparison is case-sensitive, so "Female" returns true.
     */
    public static boolean validateGender(JSONObject response){
        String gender = "Male";
        try {
            if (response.has("gender")){
                gender = response.getString("gender");
                if (TextUtils.isEmpty(gender)){
                    gender = "Male";
                }
            }
        } catch (JSONException e) {
            Timber.e("Failed to retrieve gender from Facebook");
            return false;
        }

        return !"female".equals(gender);
    }

    /**
     * Appends the username, then for each status to show it adds two spaces and puts an icon over
     * the second, so each icon follows a one-space gap. Icons come in the order favorite, match or
     * bromance, travel. userStatus must be non-null.
     */
    public static SpannableStringBuilder getBroIconsSpan(Context context, @Nullable String username, UserStatus userStatus){
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        if (username != null){
            spannableStringBuilder.append(username);
        }
        if (userStatus.showFavoriteIcon()){
            spannableStringBuilder.append("  ");
            Drawable d = context.getResources().getDrawable(R.drawable.ic_feed_favorite_indicator);
            // ImageSpan draws the drawable at its bounds, which start empty, so they are set to
            // the intrinsic size.
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
            // The span covers only the last appended character, the second of the two spaces.
            spannableStringBuilder.setSpan(span, spannableStringBuilder.length()-1, spannableStringBuilder.length(), 0);
        }
        if (userStatus.showMatchIcon() || userStatus.showBromanceIcon()){
            spannableStringBuilder.append("  ");
            // Shows a single icon even when both flags are true, and bromance wins over match.
            Drawable d = context.getResources().getDrawable(userStatus.showBromanceIcon() ? R.drawable.ic_feed_bromance_indicator : R.drawable.ic_feed_match_indicator);
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
            spannableStringBuilder.setSpan(span, spannableStringBuilder.length()-1, spannableStringBuilder.length(), 0);
        }
        if (userStatus.showTravelIcon()){
            spannableStringBuilder.append("  ");
            Drawable d = context.getResources().getDrawable(R.drawable.ic_feed_travel_indicator);
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
            spannableStringBuilder.setSpan(span, spannableStringBuilder.length()-1, spannableStringBuilder.length(), 0);
        }
        return spannableStringBuilder;
    }

    /**
     * Copies the ids into a boxed array in list order; types must be non-null.
     */
    public static Integer[] getArrayOfTypeIds(List<TypeModel> types){
        Integer[] ids = new Integer[types.size()];
        for (int i = 0 ; i<types.size(); i++){
            TypeModel typeModel = types.get(i);
            ids[i] = typeModel.getId();
        }
        return ids;
    }
}

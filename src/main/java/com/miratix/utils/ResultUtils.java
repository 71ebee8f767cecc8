/*
 * Static helpers for the lottery result screens: they lay out drawn numbers and stars as rows of
 * inflated ball views, build share text and links and wire share buttons, style TextViews, format
 * dates, amounts and locales, and decide prize wins. Many branches read the global
 * AppConfig.gameType, and the money formatters read the currency held by ResultsCache, so the
 * output changes with the configured game type and the cached currency. renderBalls and
 * renderShareCircles both add their views into the layout with id result_balls, found under the
 * given root view. Most methods that catch exceptions print them and fall back to an empty or
 * default value.
 */
package com.miratix.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miratix.AppConfig;
import com.miratix.api.NumbersCache;
import com.miratix.api.storage.StorageResults;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import net.eujackpot.R;

public class ResultUtils {

    // region renderBalls

    public static void renderBalls(Context context, View rootView, String numbersString, String starsString, ArrayList<String> selectedNumbers, ArrayList<String> selectedStars) {

        // Splits both strings on single spaces and turns each number into a slot, then appends a
        // divider slot and one slot per star, and lays all slots out in rows under result_balls.
        // Slots with enabled false become number balls, enabled slots with empty text become the
        // divider icon, and the rest become star balls. selectedNumbers and selectedStars mark
        // matched values with a selected background, and either may be null.
        ArrayList<String> numbersList = new ArrayList<>();
        ArrayList<String> starsList  = new ArrayList<>();

        numbersList.addAll(Arrays.asList(numbersString.trim().split(" ")));
        starsList.addAll(Arrays.asList(starsString.trim().split(" ")));

        // Consecutive spaces leave empty tokens after split(" "), and removeAll drops every one;
        // example: "3  12" splits to [3, , 12] and keeps [3, 12], while an empty string leaves an
        // empty list.
        numbersList.removeAll(Arrays.asList("", null));
        starsList.removeAll(Arrays.asList("", null));

        LinearLayout resultBalls = rootView.findViewById(R.id.result_balls);
        // Vertical so that each row added below stacks under the previous one; the container is
        // not cleared, so rows are appended after any children it already has.
        resultBalls.setOrientation(LinearLayout.VERTICAL);

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ArrayList<SettingsHolder> ballsList = new ArrayList<>();

        for (String currentNumber : numbersList) {
            SettingsHolder numberBall = new SettingsHolder();
            numberBall.text = currentNumber;
            ballsList.add(numberBall);
        }

        // 7 balls per row when there are more than 5 numbers, otherwise 8. Mark Six always uses 8.
        int ballsPerRow = ballsList.size() > 5 ? 7:8;

        if (AppConfig.gameType == LotteryBrand.MARK6RESULTS) {
            ballsPerRow = 8;
        }

        // ballsPerRow is fixed before the stars are appended, so it depends on the number count
        // alone; example: 5 numbers and 2 stars give 8 per row and 8 slots (5, divider, 2), which
        // fill one row.
        if (starsList.size() >= 1) {

            // The divider gets enabled set but no text, which is how the drawing loop tells it
            // apart from a star slot.
            SettingsHolder divider = new SettingsHolder();
            divider.enabled = true;
            ballsList.add(divider);

            for (String starsItem : starsList) {
                SettingsHolder starBall = new SettingsHolder();
                starBall.text = starsItem;
                starBall.enabled = true;
                ballsList.add(starBall);
            }

        }

        // Row r takes entries count to count+ballsPerRow-1. Example: 10 entries at 8 per row give
        // ceil(10/8.0) = 2 rows, so row 0 takes entries 0–7 and row 1 takes entries 8–9.
        for (int r = 0, count = 0; r < Math.ceil(ballsList.size() / (double) ballsPerRow); r++, count += ballsPerRow) {

            LinearLayout currentRow = new LinearLayout(context);
            currentRow.setBackgroundColor(Color.TRANSPARENT);
            currentRow.setClipChildren(false);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 0, 0, 2);
            currentRow.setLayoutParams(layoutParams);
            currentRow.setOrientation(LinearLayout.HORIZONTAL);

            resultBalls.addView(currentRow);

            for (int p = count; p < count+ballsPerRow; p++) {

                // The last row can have fewer slots than ballsPerRow, so indexes past the end are
                // skipped.
                if (ballsList.size() > p) {

                    SettingsHolder slot = ballsList.get(p);

                    if (slot != null) {

                        if (!slot.enabled) {

                            try {

                                // Inflated with a null parent, so the root layout attributes of
                                // linear_number are not applied, and addView gives the view
                                // default wrap-content parameters.
                                LinearLayout ballContainer = (LinearLayout) layoutInflater.inflate(R.layout.linear_number, null);
                                currentRow.addView(ballContainer);

                                TextView text = ballContainer.findViewById(R.id.number_ball);
                                text.setText(slot.text);

                                if (AppConfig.gameType == LotteryBrand.MARK6RESULTS) {

                                    text.setTextColor(Color.WHITE);
                                    // Under MARK6RESULTS the number text is parsed as an int to
                                    // pick its color; a non-numeric token throws
                                    // NumberFormatException, which is caught below, so the ball
                                    // stays added with its text but without the color filter.
                                    String ballColor = getBallColor(Integer.parseInt(slot.text));
                                    text.getBackground().setColorFilter(Color.parseColor(ballColor), PorterDuff.Mode.SRC_ATOP);

                                }

                                if (selectedNumbers != null && selectedNumbers.size() >= 1 &&
                                    selectedNumbers.contains(slot.text)) {

                                    // Setting a new background resource replaces the drawable that
                                    // carried the color filter, so a selected ball loses its
                                    // color.
                                    text.setBackgroundResource(R.drawable.textview_circle_selected);

                                    if (AppConfig.gameType == LotteryBrand.MARK6RESULTS) {
                                        text.setTextColor(Color.BLACK);
                                    }

                                }

                                // This check runs after the selected-number check, so under
                                // MARK6RESULTS a value found in both lists ends with the star
                                // background.
                                if (AppConfig.gameType == LotteryBrand.MARK6RESULTS &&
                                    selectedStars != null && selectedStars.size() >= 1 &&
                                    selectedStars.contains(slot.text)) {

                                    text.setBackgroundResource(R.drawable.textview_circle_star);
                                    text.setTextColor(Color.BLACK);

                                }

                            }
                            catch (Exception ex) {
                                ex.printStackTrace();
                            }

                        }
                        else {

                            // The divider draws a plus icon under MARK6RESULTS and a star icon for
                            // other game types.
                            if (slot.text.isEmpty()) {

                                if (AppConfig.gameType == LotteryBrand.MARK6RESULTS) {
                                    ImageView plus = (ImageView) layoutInflater.inflate(R.layout.icon_plus, null);
                                    currentRow.addView(plus);
                                }
                                else {
                                    ImageView star = (ImageView) layoutInflater.inflate(R.layout.icon_star, null);
                                    currentRow.addView(star);
                                }

                            }
                            else {

                                LinearLayout starContainer = (LinearLayout) layoutInflater.inflate(R.layout.linear_star, null);
                                currentRow.addView(starContainer);

                                TextView text = starContainer.findViewById(R.id.number_ball);
                                text.setText(slot.text);

                                // Star balls only take the selected background; no color filter is
                                // applied to them for any game type.
                                if (selectedStars != null && (selectedStars.size() >= 1 &&
                                        selectedStars.contains(slot.text))) {

                                    text.setBackgroundResource(R.drawable.textview_circle_selected);

                                }

                            }

                        }

                    }

                }

            }

        }

    }

    /**
     * Renders without highlighting, because both selection lists are null.
     */
    public static void renderBalls(Context context, View rootView, String numbersString, String starsString) {

        ResultUtils.renderBalls(context, rootView, numbersString, starsString, null, null);

    }

    /**
     * Adds one tappable circle per ShareTargets option to result_balls, laid out horizontally. A
     * tap logs an analytics event, then either opens the Facebook SDK share dialog with the result
     * link and message, when the option asks for the SDK and the dialog can show link content, or
     * hands the option's action to ShareTargets.
     */
    public static void renderShareCircles(final Context context, View rootView, final StorageResults.Results results, final Activity activityMainScreen) {

        LinearLayout resultBalls = rootView.findViewById(R.id.result_balls);
        resultBalls.setOrientation(LinearLayout.HORIZONTAL);

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The message and link are built once here for ShareTargets, and the SDK branch builds
        // them again when the circle is tapped.
        final ShareTargets shareTargets = new ShareTargets(context, buildShareMessage(context, results), buildSharePath(context, results));

        for (final ShareOption option : shareTargets.options) {

            LinearLayout shareCircleContainer = (LinearLayout) layoutInflater.inflate(R.layout.linear_share_circle, null);
            resultBalls.addView(shareCircleContainer);

            final ImageView shareCircle = shareCircleContainer.findViewById(R.id.share_circle);
            shareCircle.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(context, option.icon));
            shareCircle.setColorFilter(option.iconColor);
            shareCircle.setAdjustViewBounds(true);
            shareCircle.getBackground().setColorFilter(option.backgroundColor, PorterDuff.Mode.SRC_ATOP);

            shareCircle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    AnalyticsTracker.instance.logResultWithTarget("Share Result", results, option.target);

                    // When the SDK dialog cannot show link content, the option falls back to its
                    // ShareTargets action.
                    if (option.useFacebookSdk && com.facebook.share.widget.ShareDialog.canShow(com.facebook.share.model.ShareLinkContent.class)) {

                        com.facebook.share.model.ShareLinkContent content = new com.facebook.share.model.ShareLinkContent.Builder()
                                .setContentUrl(Uri.parse(buildSharePath(context, results)))
                                .setQuote(buildShareMessage(context, results))
                                .build();

                        com.facebook.share.widget.ShareDialog shareDialog = new com.facebook.share.widget.ShareDialog(activityMainScreen);
                        shareDialog.show(content);

                    }
                    else {
                        shareTargets.open(option.action);
                    }

                }
            });

        }

    }

    /**
     * Fills share_result_path with the result id and a language prefix taken from the default
     * locale; example: locale de_DE gives "de", while any locale whose code contains zh_cn gives
     * "zh_cn" instead of "zh".
     */
    public static String buildSharePath(Context context, StorageResults.Results results) {

        String [] localeParts = getLocaleParts();
        String langPrefix = localeParts[0];

        if (getLocaleCode().contains("zh_cn"))
            langPrefix = "zh_cn";

        return String.format(context.getString(R.string.share_result_path), String.valueOf(results.resultid), langPrefix);

    }

    /**
     * Joins three lines with newlines: the app name with the draw line, then the numbers and stars
     * as comma-separated lists, then the share link. Example: numbers "3 12 40" become "3, 12,
     * 40". An unparsable draw_date makes both date parts empty, leaving ", " as the date text.
     */
    public static String buildShareMessage(Context context, StorageResults.Results results) {

        String drawDateFormatted = ResultUtils.formatWeekday(results.draw_date, false) + ", " + ResultUtils.formatDate(results.draw_date);
        String drawLine = String.format(context.getString(R.string.draw_date), results.draw, drawDateFormatted);

        String starsFormatted = results.stars.replace(" ", ", ");
        String combinationInfoLine = String.format(context.getString(R.string.combination_info_line), results.numbers.replace(" ", ", "), starsFormatted);

        ArrayList<String> linesArrayList = new ArrayList<>();

        linesArrayList.add(context.getString(R.string.app_name) + " - " + drawLine);
        linesArrayList.add(combinationInfoLine);
        linesArrayList.add(buildSharePath(context, results));

        return TextUtils.join("\n", linesArrayList);

    }

    // endregion

    // region highlightText

    public static void highlightText(String textToSet, TextView textView, String textToHighlight) {

        // Bolds textToSet from the first occurrence of textToHighlight through the end of the
        // text; example: with text "Jackpot 5", highlight "5" bolds "5" and highlight "pot" bolds
        // "pot 5". An empty highlight matches at index 0 and bolds the whole text, and with no
        // occurrence the plain text is set.
        if (textToSet.contains(textToHighlight)) {

            SpannableStringBuilder sb = new SpannableStringBuilder(textToSet);
            int startIndexOfLink = textToSet.indexOf(textToHighlight);
            sb.setSpan(new StyleSpan(Typeface.BOLD), startIndexOfLink, textToSet.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(sb);

        }
        else {

            textView.setText(textToSet);

        }

    }

    public static void highlightTextColor(String textToSet, TextView textView, String textToHighlight, int color) {

        // Same range rule as highlightText, but the span sets a foreground color in place of bold.
        if (textToSet.contains(textToHighlight)) {

            SpannableStringBuilder sb = new SpannableStringBuilder(textToSet);
            int startIndexOfLink = textToSet.indexOf(textToHighlight);
            sb.setSpan(new ForegroundColorSpan(color), startIndexOfLink, textToSet.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(sb);

        }
        else {

            textView.setText(textToSet);

        }

    }

    public static void highlightTextStyled(String textToSet, TextView textView, String textToHighlight, int color) {

        // Applies bold and the color over the same range, from the first occurrence to the end of
        // the text.
        if (textToSet.contains(textToHighlight)) {

            SpannableStringBuilder sb = new SpannableStringBuilder(textToSet);
            int startIndexOfLink = textToSet.indexOf(textToHighlight);
            sb.setSpan(new StyleSpan(Typeface.BOLD), startIndexOfLink, textToSet.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.setSpan(new ForegroundColorSpan(color), startIndexOfLink, textToSet.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(sb);

        }
        else {

            textView.setText(textToSet);

        }

    }

    // endregion

    // region showToast

    public static void showToast(String content, Context context, int color) {

        // Shows a short toast whose view gets the given background color and small padding; the
        // message TextView is found through the platform id android.R.id.message and made white.
        Toast toast = Toast.makeText(context, content, Toast.LENGTH_SHORT);
        View toastView = toast.getView();
        toastView.setBackgroundColor(color);
        toastView.setPadding(10, 5, 10, 5);

        TextView text = toastView.findViewById(android.R.id.message);
        text.setTextColor(Color.WHITE);

        toast.show();

    }

    // endregion

    // region summarizeCombinations

    public static String summarizeCombinations(Context context, ArrayList<DrawResult> drawResultList, Boolean isMyNumbers) {

        // Counts draw results by the line text that CombinationInfo builds from their matched
        // number and star counts, so results with the same counts collapse into one line. A count
        // above 1 goes through line_multiple with the text and the count, and a single one is used
        // as it is. With isMyNumbers a heading line comes first, and the remaining lines follow
        // HashMap iteration order, not input order.
        ArrayList<String> linesArrayList = new ArrayList<>();
        Map<String, Integer> combinationCountMap = new HashMap<>();

        for (DrawResult currentDrawResult : drawResultList) {

            CombinationInfo currentCombinationInfo = new CombinationInfo(context, currentDrawResult.matchedNumbers.size(), currentDrawResult.matchedStars.size());

            String lineText = currentCombinationInfo.getLineText();

            // Example: three results with the same line text leave that key at 3, and the loop
            // below then emits one line_multiple line for it.
            if (combinationCountMap.get(lineText) == null) {
                combinationCountMap.put(lineText, 1);
            }
            else {
                combinationCountMap.put(lineText, combinationCountMap.get(lineText) + 1);
            }

        }

        if (isMyNumbers) {

            linesArrayList.add(String.format(context.getString(R.string.smile_emoji), context.getString(R.string.tab_mynumbers)));

        }

        for (Iterator<Map.Entry<String, Integer>> it = combinationCountMap.entrySet().iterator(); it.hasNext(); ) {

            Map.Entry<String, Integer> pair = it.next();

            String combinationKey = pair.getKey();
            int combinationValue = pair.getValue();

            if (combinationValue > 1) {
                linesArrayList.add(String.format(context.getString(R.string.line_multiple), combinationKey, combinationValue));
            }
            else {
                linesArrayList.add(combinationKey);
            }

            it.remove();

        }

        return TextUtils.join("\n", linesArrayList);

    }

    // endregion

    // region formatWeekday / formatDate

    public static String formatWeekday(String drawDateString, Boolean shortName) {

        // Parses the date as yyyy-MM-dd and returns its weekday name in the default locale,
        // abbreviated with E or full with EEEE; an unparsable or null string gives an empty
        // result.
        String drawDateFormatted = "";

        try {

            // SimpleDateFormat is lenient by default, so an out-of-range day rolls over into the
            // next month instead of failing.
            SimpleDateFormat drawDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date drawDate = drawDateFormat.parse(drawDateString);

            // A null shortName throws while unboxing inside the try, so it also yields an empty
            // string.
            SimpleDateFormat simpleDateformat = new SimpleDateFormat(shortName?"E":"EEEE", Locale.getDefault());
            drawDateFormatted = simpleDateformat.format(drawDate);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return drawDateFormatted;

    }

    /**
     * Uses the same yyyy-MM-dd parse, then the default locale's SHORT date style; a failed parse
     * gives an empty string.
     */
    public static String formatDate(String resultDateString) {

        String resultDateFormatted = "";

        try {

            SimpleDateFormat resultDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date resultDate = resultDateFormat.parse(resultDateString);

            DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT);
            resultDateFormatted = df.format(resultDate);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return resultDateFormatted;

    }

    // endregion

    // region showErrorDialog

    public static void showErrorDialog(final Activity activity, String message, final Boolean finishOnClose) {

        // Shows an error dialog that cannot be dismissed by back or outside taps; its single
        // button closes it and, when finishOnClose is true, finishes the activity. Any exception
        // while building or showing it is printed and no dialog appears.
        try {

            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity, R.style.MyDialogStyle);

            builder.setTitle(R.string.error)
                    .setMessage(message)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setCancelable(false);

            builder.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {

                    dialog.cancel();

                    if (finishOnClose) {
                        activity.finish();
                    }

                }
            });

            builder.show();

        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    // endregion

    // region isTestMode / submitNumbers

    public static synchronized boolean isTestMode() {

        // Detects instrumentation tests by whether the Espresso class can be loaded, and caches
        // the answer on the first call; synchronized keeps two first calls from running the lookup
        // at the same time.
        if (testMode == null) {

            boolean isTestMode = false;

            try {
                Class.forName("androidx.test.espresso.Espresso");
                isTestMode = true;
            } catch (ClassNotFoundException e) {
                // Do nothing.
            }

            testMode = new AtomicBoolean(isTestMode);

        }

        return testMode.get();

    }

    /**
     * Null until the first isTestMode call and written only inside that synchronized method.
     */
    private static AtomicBoolean testMode;

    /**
     * Splits numbers and stars on whitespace runs, parses each token to an int and passes both
     * lists to NumbersCache.saveNumbers with an empty last argument. Both loops share one try, so
     * parsing stops at the first non-integer token and whatever came before it is still saved;
     * example: numbers "4 x 9" with stars "2" save [4] and []. A leading space produces an empty
     * first token, which fails at once.
     */
    public static void submitNumbers(String numbers, String stars, String numberMode) {

        ArrayList<String> myNumbersList = new ArrayList<>(Arrays.asList(numbers.split("\\s+")));
        ArrayList<String> myStarsList = new ArrayList<>(Arrays.asList(stars.split("\\s+")));

        ArrayList<Integer> myNumbersNumericalArray = new ArrayList<>();
        ArrayList<Integer> myStarsNumericalArray = new ArrayList<>();

        try {

            for (String number : myNumbersList) {
                myNumbersNumericalArray.add(Integer.parseInt(number));
            }
            for (String star : myStarsList) {
                myStarsNumericalArray.add(Integer.parseInt(star));
            }

        }
        catch (NumberFormatException nfe) {
            nfe.printStackTrace();
        }

        NumbersCache.saveNumbers(myNumbersNumericalArray, myStarsNumericalArray, numberMode, "");

    }

    // endregion

    // region getLocaleCode / getLocaleParts / getCountryCodes / getDefaultCountry

    private static String getLocaleCode() {

        // Default locale lowercased with hyphens turned into underscores; example: de_DE gives
        // "de_de", and a language-only locale gives just "de".
        return Locale.getDefault().toString().toLowerCase().replace("-","_");

    }

    /**
     * Element 0 is the language, and element 1, when present, is the country.
     */
    public static String [] getLocaleParts() {

        return getLocaleCode().split("_");

    }

    /**
     * Country codes for the configured game type; any other type, MARK6RESULTS included, gets an
     * empty list, so getDefaultCountry keeps its brand default.
     */
    public static ArrayList<String> getCountryCodes() {

        ArrayList<String> countryCodesList = new ArrayList<>();

        if (AppConfig.gameType == LotteryBrand.MIRATIX) {

            countryCodesList.add("pt");
            countryCodesList.add("es");
            countryCodesList.add("fr");
            countryCodesList.add("gb");
            countryCodesList.add("ie");
            countryCodesList.add("be");
            countryCodesList.add("ch");
            countryCodesList.add("lu");
            countryCodesList.add("at");

        }
        else if (AppConfig.gameType == LotteryBrand.EUJACKPOT) {

            countryCodesList.add("de");
            countryCodesList.add("pl");
            countryCodesList.add("se");
            countryCodesList.add("es");
            countryCodesList.add("hr");
            countryCodesList.add("cz");
            countryCodesList.add("dk");
            countryCodesList.add("ee");
            countryCodesList.add("fi");
            countryCodesList.add("hu");
            countryCodesList.add("is");
            countryCodesList.add("it");
            countryCodesList.add("lv");
            countryCodesList.add("lt");
            countryCodesList.add("nl");
            countryCodesList.add("no");
            countryCodesList.add("si");
            countryCodesList.add("sk");

        }

        return countryCodesList;

    }

    /**
     * The brand default comes first: "de", or "pt" for MiraTix, or "hk" for Mark Six. The
     * locale's country, then its language, replaces it when it appears in getCountryCodes.
     */
    static String getDefaultCountry() {

        String defaultCountry = "de";

        if (AppConfig.gameType == LotteryBrand.MIRATIX) {
            defaultCountry = "pt";
        }

        if (AppConfig.gameType == LotteryBrand.MARK6RESULTS) {
            defaultCountry = "hk";
        }

        String [] localeParts = getLocaleParts();
        ArrayList<String> countryCodes = getCountryCodes();

        // A language-only locale has no localeParts[1], so only its language is looked up.
        try {

            // Example: under EUJACKPOT, de_AT has no "at" entry, so the language "de" is chosen;
            // under MIRATIX, en_GB picks "gb", and en_US matches nothing and keeps "pt".
            if (localeParts.length > 1 && countryCodes.contains(localeParts[1])) {
                defaultCountry = localeParts[1];
            }
            else if (countryCodes.contains(localeParts[0])) {
                defaultCountry = localeParts[0];
            }

        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        return defaultCountry;

    }

    // endregion

    // region fromHtml / isPrizeWon / intersect

    public static Spanned fromHtml(String source) {

        // From API 24 the flag overload is used, and FROM_HTML_MODE_LEGACY gives it the same
        // parsing as the single-argument call used on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(source);
        }

    }

    /**
     * Minimum matches that win a prize per brand. MiraTix: 2 numbers, or 1 number with 2 stars.
     * Mark Six: 3 numbers. Other brands: 1+2, 2+1 or 3+0.
     */
    public static Boolean isPrizeWon(int matchedNumbers, int matchedStars) {

        Boolean isPrizeWon = false;

        if (AppConfig.gameType == LotteryBrand.MIRATIX) {
            isPrizeWon = (matchedNumbers >= 2) || (matchedNumbers >= 1 && matchedStars >= 2);
        }
        else if (AppConfig.gameType == LotteryBrand.MARK6RESULTS) {
            isPrizeWon = (matchedNumbers >= 3);
        }
        else {
            // Example: 2 numbers with 0 stars fail all three tests here, while under MIRATIX the
            // same counts win.
            isPrizeWon = (matchedNumbers >= 1 && matchedStars >= 2) || (matchedNumbers >= 2 && matchedStars >= 1) || (matchedNumbers >= 3);
        }

        return isPrizeWon;

    }

    /*
     * Finds an intersection between 'first' and 'second'.
     */
    public static ArrayList<String> intersect(String[] first, String[] second) {

        // Keeps first's order and duplicates: each element of first is added once if any element
        // of second equals it; example: first {"3","3","7"} with second {"3"} gives [3, 3]. A null
        // element in first throws NullPointerException.
        ArrayList<String> common = new ArrayList<>();

        for (String astr : first) {
            for (String bstr : second) {

                if (astr.equals(bstr)) {
                    common.add(astr);
                    break;
                }

            }
        }

        return common;

    }

    // endregion

    // region getCurrencyFormat

    public static NumberFormat getCurrencyFormat(Boolean disableCentsDisplay) {

        // Picks a currency NumberFormat by locale: MARK6RESULTS always uses the US format, other
        // game types follow the cached currency, and an unmatched currency falls back to the
        // German format. SEK, DKK, CZK and NOK force whole units whatever the caller passes, and
        // for the rest disableCentsDisplay decides.
        NumberFormat defaultFormat;

        if (AppConfig.gameType == LotteryBrand.MARK6RESULTS) {
            defaultFormat = DecimalFormat.getCurrencyInstance(Locale.US);
        }
        else if (ResultsCache.getInstance().currency == Currency.GBP) {
            defaultFormat = DecimalFormat.getCurrencyInstance(Locale.UK);
        }
        else if (ResultsCache.getInstance().currency == Currency.CHF) {
            defaultFormat = DecimalFormat.getCurrencyInstance(new Locale("de", "CH"));
        }
        else if (ResultsCache.getInstance().currency == Currency.PLN) {
            defaultFormat = DecimalFormat.getCurrencyInstance(new Locale("pl", "PL"));
        }
        else if (ResultsCache.getInstance().currency == Currency.SEK) {
            defaultFormat = DecimalFormat.getCurrencyInstance(new Locale("sv", "SE"));
            disableCentsDisplay = true;
        }
        else if (ResultsCache.getInstance().currency == Currency.DKK) {
            defaultFormat = DecimalFormat.getCurrencyInstance(new Locale("da", "DK"));
            disableCentsDisplay = true;
        }
        else if (ResultsCache.getInstance().currency == Currency.CZK) {
            defaultFormat = DecimalFormat.getCurrencyInstance(new Locale("cs", "CZ"));
            disableCentsDisplay = true;
        }
        else if (ResultsCache.getInstance().currency == Currency.NOK) {
            defaultFormat = DecimalFormat.getCurrencyInstance(new Locale("no", "NO"));
            disableCentsDisplay = true;
        }
        else if (ResultsCache.getInstance().currency == Currency.HRK) {
            defaultFormat = DecimalFormat.getCurrencyInstance(new Locale("hr", "HR"));

            // getDecimalFormatSymbols returns a copy, so the "kn" symbol only takes effect once
            // the symbols are set back on the format.
            DecimalFormatSymbols symbols = ((DecimalFormat) defaultFormat).getDecimalFormatSymbols();
            symbols.setCurrencySymbol("kn");
            ((DecimalFormat) defaultFormat).setDecimalFormatSymbols(symbols);
        }
        else {
            defaultFormat = DecimalFormat.getCurrencyInstance(Locale.GERMANY);
        }

        // Only the maximum fraction digits are lowered, so amounts round with DecimalFormat's
        // default HALF_EVEN; example: 12.50 becomes 12 and 13.50 becomes 14.
        if (disableCentsDisplay) {
            defaultFormat.setMaximumFractionDigits(0);
        }

        return defaultFormat;

    }

    /**
     * Groups an int with the separators of the locale that getCurrencyFormat would choose for the
     * cached currency, without a symbol and without the MARK6RESULTS check; example: 1234567 under
     * the German fallback gives "1.234.567".
     */
    public static String formatNumber(int value) {

        String formattedValue = "";

        if (ResultsCache.getInstance().currency == Currency.GBP) {
            formattedValue = NumberFormat.getNumberInstance(Locale.UK).format(value);
        }
        else if (ResultsCache.getInstance().currency == Currency.CHF) {
            formattedValue = NumberFormat.getNumberInstance(new Locale("de", "CH")).format(value);
        }
        else if (ResultsCache.getInstance().currency == Currency.PLN) {
            formattedValue = NumberFormat.getNumberInstance(new Locale("pl", "PL")).format(value);
        }
        else if (ResultsCache.getInstance().currency == Currency.SEK) {
            formattedValue = NumberFormat.getNumberInstance(new Locale("sv", "SE")).format(value);
        }
        else if (ResultsCache.getInstance().currency == Currency.DKK) {
            formattedValue = NumberFormat.getNumberInstance(new Locale("da", "DK")).format(value);
        }
        else if (ResultsCache.getInstance().currency == Currency.CZK) {
            formattedValue = NumberFormat.getNumberInstance(new Locale("cs", "CZ")).format(value);
        }
        else if (ResultsCache.getInstance().currency == Currency.NOK) {
            formattedValue = NumberFormat.getNumberInstance(new Locale("no", "NO")).format(value);
        }
        else if (ResultsCache.getInstance().currency == Currency.HRK) {
            formattedValue = NumberFormat.getNumberInstance(new Locale("hr", "HR")).format(value);
        }
        else {
            formattedValue = NumberFormat.getNumberInstance(Locale.GERMANY).format(value);
        }

        return formattedValue;

    }

    // endregion

    // region getBallColor / getTypeName

    public static String getBallColor(int number) {

        // Returns a hex color string according to which of three fixed lists holds the number;
        // each of 1 to 49 appears in exactly one list, and any other value, such as 0 or 50, gets
        // the fallback. renderBalls passes the result to Color.parseColor.
        String [] redBalls    = {"1","2","7","8","12","13","18","19","23","24","29","30","34","35","40","45","46"};
        String [] greenBalls  = {"5","6","11","16","17","21","22","27","28","32","33","38","39","43","44","49"};
        String [] blueBalls   = {"3","4","9","10","14","15","20","25","26","31","36","37","41","42","47","48"};

        String bgColor = "#F68A2C";

        // The number is formatted as a decimal string because the lists hold strings; each list is
        // searched in turn, so the first match decides.
        if (Arrays.asList(redBalls).contains(String.format("%d", number))) {
            bgColor = "#cc0000";
        }
        else if (Arrays.asList(greenBalls).contains(String.format("%d", number))) {
            bgColor = "#00cc00";
        }
        else if (Arrays.asList(blueBalls).contains(String.format("%d", number))) {
            bgColor = "#0000cc";
        }

        return bgColor;

    }

    /**
     * Maps three ResultViewType values to lowercase names; any other value, or null, gives an
     * empty string.
     */
    public static String getTypeName(ResultViewType type) {

        String typeName = "";

        if(type == ResultViewType.RESULTS) {
            typeName = "results";
        }
        else if(type == ResultViewType.MULTI) {
            typeName = "multi";
        }
        else if(type == ResultViewType.NUMBERS) {
            typeName = "numbers";
        }

        return typeName;

    }

    /**
     * Forces portrait when the portrait_only boolean resource is true; a missing resource throws,
     * the exception is printed and the orientation is left unchanged.
     */
    public static void lockPortrait(Activity activity) {

        try {

            boolean lockPortrait = activity.getResources().getBoolean(R.bool.portrait_only);

            if (lockPortrait)
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    // endregion

    // region getStarSignHtml / wrapStarSign

    public static String getStarSignHtml(Context context, ThemeColors themeColors, String starSign) {

        // Looks up the string resource named star_sign_ plus the given sign. getIdentifier returns
        // 0 when there is no such resource, getString then throws, and the raw sign text is
        // wrapped instead.
        try {

            int resID = context.getResources().getIdentifier(String.format("star_sign_%s", starSign), "string", context.getPackageName());
            starSign = context.getString(resID);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        starSign = wrapStarSign(themeColors, starSign);

        return starSign;

    }

    /**
     * Wraps the text in bold inside a font tag whose color follows the theme's dark mode, for
     * display through fromHtml; the text is inserted as it is.
     */
    public static String wrapStarSign(ThemeColors themeColors, String starSign) {

        String starSignColor = themeColors.isDarkMode() ? "#efefef" : "#003300";

        return String.format("<font color=\"%s\"><b>%s</b></font>", starSignColor, starSign);
    }

    // endregion

}

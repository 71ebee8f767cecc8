/*
 * Finds which saved number combinations won on which results and keeps those pairs for lookup.
 * rebuild reads the current SavedNumbersCache and ResultsCache singletons, compares every saved
 * combination with every cached result, and stores each winning pair as a DrawResult both in a
 * flat list and in a map from result id to its list. Queries by result id use the map; queries by
 * numbers id scan the list. The data goes stale when either cache reloads, so those caches are
 * reloaded before rebuild, as MyFirebaseMessagingService.onComplete does.
 */
package com.miratix.utils;

import com.miratix.AppConfig;
import com.miratix.api.storage.SavedNumbersList.Numbers;
import com.miratix.api.storage.StorageResults.Results;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Stores a list of DrawResults: saved numbers that won with a result
 * Rebuilt manually after results or saved numbers change
 * Queries by result id and by saved numbers id
 */

public class MatchRepository {
    /**
     * In rebuild order: grouped by saved combination, then by result order within each.
     */
    private ArrayList<DrawResult> matches;
    /**
     * Holds the same DrawResult objects as matches; only result ids with at least one win have a
     * key.
     */
    private Map<Integer, ArrayList<DrawResult>> matchesByResultId;

    private static MatchRepository instance;

    public static MatchRepository getInstance() {
        if (instance == null) {
            instance = new MatchRepository();
        }

        return instance;
    }

    /**
     * Public alongside getInstance; an instance made here has its own empty data until its own
     * rebuild runs.
     */
    public MatchRepository() {
        matches = new ArrayList<>();
        matchesByResultId = new HashMap<>();
    }

    public int countForResult(int resultId) {
        if (matchesByResultId.get(resultId) != null) {
            return matchesByResultId.get(resultId).size();
        }

        return 0;
    }

    /**
     * Returns the stored list itself, so changes to it change the repository's data; a result with
     * no wins gets a new empty list on each call.
     */
    public ArrayList<DrawResult> getForResult(int resultId) {
        if (matchesByResultId.get(resultId) != null) {
            return matchesByResultId.get(resultId);
        }

        return new ArrayList<>();
    }

    public ArrayList<DrawResult> findByNumbersId(String numbersId) {
        ArrayList<DrawResult> draws = new ArrayList<>();
        for (DrawResult drawResult: matches) {
            if (numbersId.equals(drawResult.numbersId)) {
                draws.add(drawResult);
            }
        }

        return draws;
    }

    public ArrayList<DrawResult> findByResultAndNumbersId(int resultId, String numbersId) {
        ArrayList<DrawResult> draws = new ArrayList<>();
        for (DrawResult drawResult: matches) {
            if (resultId == drawResult.resultId) {
                if (numbersId.equals(drawResult.numbersId)) {
                    draws.add(drawResult);
                }
            }
        }

        return draws;
    }

    public void rebuild() {
        matches.clear();
        matchesByResultId.clear();

        // Sizes are read once, so the loops assume neither cache reloads during the rebuild.
        int savedCount = SavedNumbersCache.getInstance().size();
        int resultCount = ResultsCache.getInstance().size();

        if (savedCount >= 1) {
            // Input loop: saved numbers
            for (int i = 0; i <= savedCount - 1; i += 1) {
                Numbers numbers = SavedNumbersCache.getInstance().get(i);
                if (numbers != null) {
                    // Splitting on runs of whitespace turns "3  14 22" into "3", "14", "22"; these
                    // string tokens are what intersect compares.
                    String[] savedNumbers = numbers.numbers.split("\\s+");
                    String[] savedStars = numbers.stars.split("\\s+");

                    // Input loop: results
                    for (int j = 0; j <= resultCount - 1; j += 1) {
                        Results result = ResultsCache.getInstance().get(j);
                        if (result != null) {
                            String[] resultNumbers = result.numbers.split("\\s+");
                            String[] resultStars = result.stars.split("\\s+");

                            ArrayList<String> matchingNumbers = ResultUtils.intersect(savedNumbers, resultNumbers);

                            ArrayList<String> matchingStars;
                            if (AppConfig.gameType == LotteryBrand.MARK6RESULTS) {
                                // On mark6results the saved numbers are matched against the result's stars
                                matchingStars = ResultUtils.intersect(savedNumbers, resultStars);
                            } else {
                                matchingStars = ResultUtils.intersect(savedStars, resultStars);
                            }

                            // Only store when win was gained
                            if (ResultUtils.isPrizeWon(matchingNumbers.size(), matchingStars.size())) {
                                DrawResult drawResult = new DrawResult();
                                drawResult.numbersId = numbers.id;
                                drawResult.resultId = result.resultid;
                                drawResult.matchedNumbers = matchingNumbers;
                                drawResult.matchedStars = matchingStars;
                                matches.add(drawResult);

                                // Creates the bucket for a result id on its first win; later wins
                                // for that id append to it.
                                if (matchesByResultId.get(result.resultid) != null) {
                                    matchesByResultId.get(result.resultid).add(drawResult);
                                } else {
                                    ArrayList<DrawResult> drawResultsForId = new ArrayList<>();
                                    drawResultsForId.add(drawResult);
                                    matchesByResultId.put(result.resultid, drawResultsForId);
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

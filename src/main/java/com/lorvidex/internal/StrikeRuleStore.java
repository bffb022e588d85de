/*
 * Loads the coach-note rules for one strike type and picks which rule to show for a pair of codes.
 * loadRules takes the rule set from a static per-type map (in DISK mode, from a versioned JSON
 * file). On a miss it parses the raw rules resource, keeps the lines whose type matches and caches
 * the result. Until loadRules succeeds, getRule returns null and findBestRuleIndex returns -1.
 * findBestRuleIndex prefers a matching rule that CoachNoteSettings has never counted and falls
 * back to the least-counted one.
 */
package com.lorvidex.internal;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

public class StrikeRuleStore {

    private static String TAG = StrikeRuleStore.class.getSimpleName();

    /**
     * With MEMORY, loadRules caches rule sets in memoryRules for the life of the process, shared
     * by every store instance.
     */
    private static final StorageMode storageMode = StorageMode.MEMORY;
    private static final HashMap<StrikeType, RuleSet> memoryRules = new HashMap<>();
    /**
     * Version text from the first line of the rules resource; it is read only in DISK mode and is
     * part of the cache file name.
     */
    private static String ruleVersion = null;

    /**
     * Rule set chosen by the latest loadRules call; null until one succeeds.
     */
    private RuleSet rules;
    private StrikeType currentType = StrikeType.UNKNOWN;
    private final String encoding;
    /**
     * UNKNOWN maps to null, which makes loadRules return false without loading anything.
     */
    private final HashMap<StrikeType, String> fileNamePrefixes = new HashMap<StrikeType, String>() {{
        put(StrikeType.UNKNOWN, null);
        put(StrikeType.KNUCKLE, "knuckle_rules_");
        put(StrikeType.POWER, "power_rules_");
        put(StrikeType.BEND, "bend_rules_");
    }};

    public StrikeRuleStore() {
        encoding = "UTF8";
    }

    private String readFirstLine(Context context, int resourceId) throws IOException {
        InputStream inputStream = context.getResources().openRawResource(resourceId);
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, encoding));
        String firstLine = reader.readLine();
        reader.close();
        inputStream.close();
        return firstLine;
    }

    /**
     * Returns false for UNKNOWN, and in DISK mode when the version line cannot be read; for any
     * other type it returns true, even if the resource yields no rules.
     */
    public boolean loadRules(Context context, StrikeType strikeType) {

        boolean didStrikeTypeExist = true;
        String fileNamePrefix = fileNamePrefixes.get(strikeType);
        if (fileNamePrefix == null) {
            didStrikeTypeExist = false;
        } else {

            String fullPath = context.getFilesDir() + "/" + fileNamePrefix + ruleVersion + ".dat";
            currentType = strikeType;

            if (storageMode == StorageMode.DISK) {
                if (ruleVersion == null) {
                    try {
                        ruleVersion = readFirstLine(context, RawResources.coach_note_rules);
                    } catch (Exception e) {
                        Log.e(TAG, "File Read Exception ", e);
                        return false;
                    }
                }
                if (ruleVersion == null) {
                    return false;
                } else {

                    // Clears files in the files directory whose names lack the current version, so
                    // cache files from other rule versions are gone before this one is read.
                    deleteFilesExcept(context, ruleVersion);

                    JsonConverter jc = new JsonConverter();
                    try {
                        rules = jc.fromJson(FileUtils.readFile(fullPath), RuleSet.class);
                    } catch (Exception e) {
                        rules = null;
                    }
                }
            } else {
                rules = memoryRules.get(strikeType);
            }

            // On a cache miss the usage counts for this type are reset to zeros before the rules
            // are rebuilt from the resource.
            if (rules == null) {
                CoachNoteSettings.saveCounts(context, currentType, new int[]{0, 0, 0});

                rules = new RuleSet();
                rules.setRules(new ArrayList<StrikeRule>());

                try {
                    InputStream inputStream = context.getResources().openRawResource(RawResources.coach_note_rules);
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, encoding));
                    String line;
                    int lineNumber = 0;
                    while ((line = reader.readLine()) != null) {
                        // The first line holds the version, so rules start on the second. Lines
                        // with fewer than four fields or of another type are skipped. A
                        // non-numeric type or code throws NumberFormatException, which ends the
                        // loop and keeps the rules read so far.
                        if (lineNumber > 0) {
                            StrikeRule rule = parseRule(line);
                            if (rule != null && rule.getType() == strikeType) {
                                rules.getRules().add(rule);
                            }
                        }
                        lineNumber += 1;
                    }
                    reader.close();
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (storageMode == StorageMode.DISK) {
                    JsonConverter jc = new JsonConverter();
                    try {
                        FileUtils.writeFile(fullPath, jc.toJson(rules));
                    } catch (Exception e) {
                        Log.e(TAG, "exception writing rules ", e);
                    }
                } else {
                    // The rule set is cached even when empty, so later loads of this type reuse it
                    // instead of parsing again.
                    memoryRules.put(strikeType, rules);
                }
            }
        }
        return didStrikeTypeExist;
    }

    /**
     * Returns null for an out-of-range index or before any rules are loaded.
     */
    public StrikeRule getRule(int index) {
        StrikeRule result = null;
        if (rules != null && index >= 0 && index < rules.getRules().size()) {
            result = rules.getRules().get(index);
        }
        return result;
    }

    /**
     * Visits every rule once in a circle starting at startingIndex, or at 0 if that is out of
     * range. It returns the first rule whose codes match and whose key count is 0; failing that,
     * the matching rule with the lowest count, ties going to the one met first; and -1 when none
     * match. Example: with 4 rules, start 2, and matches at 0 (count 1) and 3 (count 3), it visits
     * 2, 3, 0, 1 and returns 0.
     */
    public int findBestRuleIndex(int primaryCode, int secondaryCode, int startingIndex) {
        int result = -1;
        if (rules != null) {
            int numRules = rules.getRules().size();
            int actualStartingIndex = startingIndex >= 0 && startingIndex < numRules?startingIndex:0;
            int searchOffset = 0;
            int minCount = Integer.MAX_VALUE;
            int minRuleIndex = -1;

            while (searchOffset < numRules) {
                // Modulo wraps the search, so a start of 3 in 5 rules visits 3, 4, 0, 1, 2.
                int index = (actualStartingIndex + searchOffset)%numRules;
                StrikeRule rule = rules.getRules().get(index);
                if (rule.getPrimaryCode() == primaryCode && rule.getSecondaryCode() == secondaryCode) {
                    int count = CoachNoteSettings.getCount(rule.getKey());
                    if (count == 0) {
                        result = index;
                        break;
                    } else if (count < minCount) {
                        minRuleIndex = index;
                        minCount = count;
                    }
                }
                searchOffset++;
            }
            if (result == -1) {
                result = minRuleIndex;
            }
        }
        return result;
    }

    /* Deletes all files whose names do not contain the given text */
    public static void deleteFilesExcept(Context context, String name) {

        // If listFiles returns null because the directory cannot be read, nothing is deleted. The
        // result of each delete is ignored, and a non-empty subdirectory stays, since File.delete
        // does not remove it.
        File fileOrDir = context.getFilesDir();
        if (fileOrDir != null) {
            File[] aryFiles = fileOrDir.listFiles();
            if (aryFiles != null) {

                Log.d("Files", "Size: " + aryFiles.length);
                for (int i = 0; i < aryFiles.length; i++) {
                    Log.d("Files", "Found FileName:" + aryFiles[i].getName());
                    if (!aryFiles[i].getName().contains(name)) {
                        Log.d("Files", "Delete FileName:" + aryFiles[i].getName());
                        aryFiles[i].delete();
                    }
                }
            }
        }
    }

    /**
     * Expects type, primary code, secondary code, key and an optional label as comma-separated
     * fields. An unlisted type value becomes UNKNOWN, which loadRules never keeps. A label
     * containing commas is cut at its first comma.
     */
    private StrikeRule parseRule(String ruleString) {
        StrikeRule rule = null;
        if (ruleString != null) {
            String[] parts = ruleString.split(",");
            if (parts.length >= 4) {
                rule = new StrikeRule();
                rule.setType(StrikeType.fromValue(Integer.parseInt(parts[0])));
                rule.setPrimaryCode(Integer.parseInt(parts[1]));
                rule.setSecondaryCode(Integer.parseInt(parts[2]));
                rule.setKey(parts[3]);
                if (parts.length >= 5) {
                    rule.setLabel(parts[4]);
                }
            }

        }
        return rule;
    }

}

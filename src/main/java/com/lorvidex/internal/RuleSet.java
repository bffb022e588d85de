/*
 * Wraps the list of strike rules that StrikeRuleStore loads, caches and searches for one strike
 * type.
 */
package com.lorvidex.internal;

import java.util.ArrayList;

public class RuleSet {
    ArrayList<StrikeRule> rules;

    public ArrayList<StrikeRule> getRules() {
        return rules;
    }

    public void setRules(ArrayList<StrikeRule> rules) {
        this.rules = rules;
    }
}

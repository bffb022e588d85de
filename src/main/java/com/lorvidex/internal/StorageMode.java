/*
 * Selects where StrikeRuleStore keeps loaded rule sets: in a static map or in JSON files.
 */
package com.lorvidex.internal;

enum StorageMode { MEMORY, DISK }

package com.obrilor.video.db;

/**
 * Named by FSLocal; its table is not in this app's schema and nothing reads its fields.
 */
public class FSDbHistoryEntity {
}

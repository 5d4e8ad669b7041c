/*
 * Builds Room's invalidation tracker for this database, which watches only the table named
 * CheckInfoEntity for changes.
 */
package com.normeno.app.saas.data.db;

import androidx.room.InvalidationTracker;

public final class AppDatabase_Impl extends AppDatabase {
    @Override
    protected InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, "CheckInfoEntity");
    }
}

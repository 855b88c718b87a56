/*
 * Interleaves Schema.migrate steps with Migration callbacks in version order, keeping only those
 * from oldVersion up to, but not including, newVersion.
 */
package database.cursor

fun Schema.migrate(driver: Driver, oldVersion: Int, newVersion: Int, vararg callbacks: Migration) {
    var lastMigration = oldVersion

    for (migration in callbacks.filter {
        it.version >= oldVersion && it.version < newVersion
    }.sortedBy { it.version }) {
        // With old 1, new 5 and callbacks 2 and 3, it migrates 1→3, runs 2, migrates 3→4, runs 3,
        // then the final step does 4→5.
        this.migrate(driver, lastMigration, migration.version + 1)
        migration.callback(driver)
        lastMigration = migration.version + 1
    }

    if (lastMigration < newVersion) {
        this.migrate(driver, lastMigration, newVersion)
    }
}

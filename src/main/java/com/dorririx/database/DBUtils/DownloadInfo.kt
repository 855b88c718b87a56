package com.dorririx.database.DBUtils

/**
 * Named in AppDatabase's entity list; AppDatabase_Impl's schema has no table of it, and nothing in
 * the tree reads or writes one.
 */
class DownloadInfo

/*
 * Maps string keys to any BaseDetModel subtype, such as hashtag, mention or profile follow data.
 */
package com.dorririx.platform.feed.data.models.detmodels

class StoryDet : HashMap<String, BaseDetModel>()

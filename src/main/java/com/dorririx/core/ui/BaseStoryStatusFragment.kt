package com.dorririx.core.ui

import com.dorririx.libBaseUi.BaseFragment

/**
 * The story status screen as the shell knows it: the creation module's StoryStatusFragment, which
 * the home opens by class name, so the home's story indicator can tell that one is already on top.
 */
abstract class BaseStoryStatusFragment : BaseFragment()

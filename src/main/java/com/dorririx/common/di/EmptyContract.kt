package com.dorririx.common.di

// Empty contract interface
interface EmptyContract

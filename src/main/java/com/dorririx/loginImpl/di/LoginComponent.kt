/*
 * Builds the login Dagger component from host-supplied dependencies plus LoginModule and keeps one
 * process-wide instance in the companion object.
 */
package com.dorririx.loginImpl.di

import dagger.Component

@Component(dependencies = [LoginFeatureDependencies::class], modules = [LoginModule::class])
abstract class LoginComponent: LoginApi {

  companion object{
      private var instance: LoginComponent? =null;
      fun getOrCreate(loginFeatureDependencies: LoginFeatureDependencies):LoginComponent{
          // The first call's dependencies decide the component; later calls return that same
          // instance whatever argument they pass.
          if(instance == null){
              instance = DaggerLoginComponent.builder().setDependencies(loginFeatureDependencies).build()
          }
         return instance!!
      }

  }
}

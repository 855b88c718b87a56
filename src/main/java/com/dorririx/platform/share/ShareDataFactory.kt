/*
 * Builds a GenericShareModel from the user name, image URL and badge URL, then fills in the
 * message and link text according to the share type.
 */
package com.dorririx.platform.share

import app.share.model.GenericShareModel

object ShareDataFactory {


    fun createShareData(shareType : Int?, userName: String?, imageUrl : String?, badgeUrl : String?):GenericShareModel{
        val shareModel = GenericShareModel(userName, imageUrl, badgeUrl)
        // Types 102 and 103 get the live-stream text. Any other value, including null, gets the
        // invitation text.
        when(shareType){
            // live share types
            102,
            103->{
                shareModel.shareMessage = "Join me on live"
                shareModel.shareLink = "Acme Livestreamer"
            }
            else->{
                shareModel.shareMessage = "Invitation From"
                shareModel.shareLink = "A Proud Acme User"
            }
        }
        return shareModel
    }

}

package com.dorririx.core.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps the "ty" field of a list item to the view type its adapter creates a holder for; an
 * unknown or missing type is -1.
 */
public final class ItemTypes {

    private static final Map<String, Integer> TYPES = new HashMap<>();

    static {
        // a row of the blocked-users list (BlockedUserListAdapter's BlockedUserViewHolder); the
        // server names a block activity "blocked" (BlockHelper's delete/activity/blocked)
        TYPES.put("blocked", 11);
        // list footer: the paging loader row, "rlb", shown by FooterViewHolder
        TYPES.put("rlb", 8);
        // profile drawer rows (DrawerListAdapter)
        TYPES.put("ndt_", 75);
        TYPES.put("pdt_", 76);
        TYPES.put("nfut_", 78);
        TYPES.put("aut_", 79);
        // settings lists (AccountSettingListAdapter): a setting row and a section header
        TYPES.put("ast_", 80);
        TYPES.put("ash_", 81);
        // no-internet row
        TYPES.put("niv", 103);
        // a creator in the follow-creators row (CreatorsModel)
        TYPES.put("flwItem", 210);
        // the follow-creators row itself (CreatorsRowViewHolder, ProfileViewHolderFactory's 209),
        // whose "ty" no file names: named here after its items'
        TYPES.put("flw", 209);
        // the profile page's header block (ProfileUserViewHolder)
        TYPES.put("ubh", 212);
        // the profile page's rows that no file names the server's "ty" of (named here): its
        // actions card (ProfileActionsViewHolder) and a titled grid section (GridSectionViewHolder)
        TYPES.put("pab", 213);
        TYPES.put("gsb", 214);
        // a story tile (StoryCardViewHolder): a story's own "ty" is "st" (StoryModel), and 205 is
        // the type the story grids give one cell (GridSpanHelpers)
        TYPES.put("st", 205);
        // a cell of the activities carousel's grid, which names its items "pci"
        // (ActivitiesCarouselViewHolder), and that carousel, whose views are "pcib_"
        // (profile_custom_image_block): ProfileViewHolderFactory's types 86 and 85
        TYPES.put("pci", 86);
        TYPES.put("pcib", 85);
        // a track of the music library (MusicItemViewHolder, CreationViewHolderProvider): a server
        // tab's rows and the device's, which LocalMusicFragment builds in the server's shape
        TYPES.put("mdcb", 215);
        // a track of AudioSelectorFragment's list (AudioEntryVH)
        TYPES.put("ad_ent", 216);
    }

    private ItemTypes() {
    }

    public static int getViewType(String type) {
        if (type == null) {
            return -1;
        }
        Integer t = TYPES.get(type);
        return t == null ? -1 : t;
    }

    public static int getItemType(String type) {
        return getViewType(type);
    }

    public static int getTypeId(String type) {
        return getViewType(type);
    }
}

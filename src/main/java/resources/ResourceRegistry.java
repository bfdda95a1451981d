/*
 * Static catalogue of six StatusItem entries, each pairing a drawable id, a text resource id and a
 * decoded string. getEntries returns the same list on every call.
 */
package resources;

import app.attrs.DrawableIds;
import app.attrs.ResourceIds;
import app.attrs.StringDecoder;

import heartrate.StatusItem;

import java.util.List;

import kotlin.collections.CollectionsKt;

public abstract class ResourceRegistry {
 
   public static final String defaultLabel = StringDecoder.decode("", "");
   /**
    * Built once when the class loads. The first entry passes 0 where the others pass a drawable id
    * from DrawableIds.
    */
   private static final List<StatusItem> entries= CollectionsKt.listOf(new StatusItem[]{new StatusItem(0, ResourceIds.firstEntryText, StringDecoder.decode("", "")), new StatusItem(DrawableIds.secondEntryIcon, ResourceIds.secondEntryText, StringDecoder.decode("", "")), new StatusItem(DrawableIds.thirdEntryIcon, ResourceIds.thirdEntryText, StringDecoder.decode("", "")), new StatusItem(DrawableIds.fourthEntryIcon, ResourceIds.fourthEntryText, StringDecoder.decode("", "")), new StatusItem(DrawableIds.fifthEntryIcon, ResourceIds.fifthEntryText, StringDecoder.decode("", "")), new StatusItem(DrawableIds.sixthEntryIcon, ResourceIds.sixthEntryText, StringDecoder.decode("", ""))});
  
   public static List<StatusItem> getEntries() {
      return entries;
   }
}

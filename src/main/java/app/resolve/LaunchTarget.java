/*
 * Parcelable launch description holding a type code, an Intent, a request code, and a tag and
 * value read from an Intent's extras. parseTag picks the tag from the Intent's "tag" string list
 * and reads the extra stored under that name. The Parcel constructor restores the fields in the
 * order writeToParcel writes them.
 */
package app.resolve;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.List;

public class LaunchTarget implements Parcelable {
    public boolean enabled;
    public boolean visible;
    public Intent intent;
    public int type;
    public int requestCode = -1;

    public String value;
    public String tag;
    public String label;

    public LaunchTarget(int type2){
        this.type = type2;
    }

    public void parseFromIntent(Intent intent) {
        parseTag(intent, null);
    }

    /**
     * An empty or null specifiedTag takes the first listed tag. Otherwise specifiedTag is used
     * only if it is in the list; if it is not, tag and value keep their old values, as they also
     * do when the list is missing or empty. Example: with the list [a, b] and specifiedTag b, tag
     * becomes b and value becomes the string extra keyed b.
     */
    public void parseTag(Intent intent, String specifiedTag) {
        List<String> tagList = intent.getStringArrayListExtra("tag");
        if (tagList != null && !tagList.isEmpty()) {
            boolean found = false;
            if (!TextUtils.isEmpty(specifiedTag)) {
                for (String tag2 : tagList) {
                    if (TextUtils.equals(tag2, specifiedTag)) {
                        found = true;
                    }
                    if (found) {
                        break;
                    }
                }
                if (found) {
                    this.tag = specifiedTag;
                    this.value = intent.getStringExtra(this.tag);
                    return;
                }
                return;
            }
            this.tag = tagList.get(0);
            this.value = intent.getStringExtra(this.tag);
        }
    }

    public boolean isTypeTwo() {
        return this.type == 2;
    }

    public boolean isTypeOneOrTwo() {
        return this.type == 1 || this.type == 2;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isTypeOne() {
        return this.type == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeParcelable(this.intent, flags);
        dest.writeInt(this.requestCode);
        dest.writeString(this.value);
        dest.writeString(this.tag);
        dest.writeString(this.label);
    }

    /**
     * Must read in exactly the order writeToParcel writes, or fields receive each other's data.
     */
    protected LaunchTarget(Parcel in) {
        this.type = in.readInt();
        this.intent = (Intent) in.readParcelable(LaunchTarget.class.getClassLoader());
        this.requestCode = in.readInt();
        this.value = in.readString();
        this.tag = in.readString();
        this.label = in.readString();
    }

    public static final Parcelable.Creator<LaunchTarget> CREATOR = new Parcelable.Creator<LaunchTarget>() {
        @Override
        public LaunchTarget createFromParcel(Parcel source) {
            return new LaunchTarget(source);
        }

        @Override
        public LaunchTarget[] newArray(int size) {
            return new LaunchTarget[size];
        }
    };
}

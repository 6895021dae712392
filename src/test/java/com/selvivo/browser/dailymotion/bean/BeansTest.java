/*
 * Checks that two bean classes keep their JSON keys readable by reflection at run time, and that a
 * channel entry survives a trip through an Android Parcel and then through Java serialization. The
 * helper gathers annotated public fields into a sorted map, so each assertion can compare one
 * fixed string.
 */
package com.selvivo.browser.dailymotion.bean;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.JsonName;

/** Nothing in the build parses the beans: their JSON keys are read from @JsonName at run time. */
@RunWith(RobolectricTestRunner.class)
public class BeansTest {
    /**
     * Only public fields count, inherited ones included, because getFields is used. Unannotated
     * fields are skipped. The TreeMap orders entries by field name, so toString is stable:
     * avatar_url, then isPrivate, then owner_screenname.
     */
    private static Map<String, String> jsonNames(Class<?> bean) {
        Map<String, String> names = new TreeMap<>();
        for (Field field : bean.getFields()) {
            JsonName jsonName = field.getAnnotation(JsonName.class);
            if (jsonName != null) {
                names.put(field.getName(), jsonName.name());
            }
        }
        return names;
    }

    @Test
    public void jsonNamesAreReadableAtRunTime() {
        assertEquals("{avatar_url=owner.avatar_60_url, isPrivate=private, owner_screenname=owner.screenname}",
                jsonNames(DailyVideoBean.class).toString());
        assertEquals("{firstSite=0, secondSite=1}", jsonNames(HomeRecordInfoBig.VideositesBean.class).toString());
    }

    @Test
    public void channelSurvivesParcelingAndSerializing() throws Exception {
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(new DailyChannelBean.ListBean("Music", "x7"), 0);
        // Rewinds to the start. Without this the read would begin at the end of what was just
        // written.
        parcel.setDataPosition(0);
        // Reads the entry back with the bean's own class loader and expected class, giving a fresh
        // object built from the parcel.
        DailyChannelBean.ListBean copy = parcel.readParcelable(DailyChannelBean.ListBean.class.getClassLoader(),
                DailyChannelBean.ListBean.class);
        parcel.recycle();
        assertEquals("Music", copy.name);
        assertEquals("x7", copy.id);

        DailyChannelBean channel = new DailyChannelBean();
        channel.list = List.of(copy);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Writing the whole channel needs the channel and each list entry to be serializable.
        // Reading the name back through the list shows the parceled copy survived too.
        new ObjectOutputStream(bytes).writeObject(channel);
        DailyChannelBean read = (DailyChannelBean) new ObjectInputStream(
                new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals("Music", read.list.get(0).name);
    }
}

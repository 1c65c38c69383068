/*
 * Merges a fixed list of built-in Chemical Terms favourites with the user's own, which are stored
 * as numbered child nodes of the module's "ctFavourites" preferences node.
 * FavouritesProvider.getAll rebuilds the merged list on every call, with the built-in entries
 * first. The static helpers either filter that list by capability class or flatten it into a
 * prompt followed by each CTFieldType and its favourites. addFavourite writes a new child node, so
 * the next getAll sees it without any cache to refresh.
 */
package com.im.ijc.df.util;

import com.im.df.api.capabilities.DFFieldBooleanCapability;
import com.im.df.api.capabilities.DFFieldDataTypeCapability;
import com.im.df.api.capabilities.DFFieldFloatCapability;
import com.im.df.api.capabilities.DFFieldIntegerCapability;
import com.im.df.api.capabilities.DFFieldTextCapability;
import com.im.df.util.CTFavourite;
import com.im.df.util.CTFieldType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import org.openide.util.NbBundle;
import org.openide.util.NbPreferences;

/**
 * The Chemical Terms favourites: the ones the program ships and the ones the user added, which are
 * kept in the preferences.
 */
public final class CTFavouritesUtils {

    private static final Logger LOG = Logger.getLogger(CTFavouritesUtils.class.getName());

    /**
     * Built once at class load, when the display names are taken from the bundle. The list is
     * fixed-size, and getAll copies it before adding, so it is never changed.
     */
    private static final List<CTFavourite> SHIPPED = Arrays.asList(
            shipped(DFFieldBooleanCapability.class, "FAV_ruleOfFive", "mass() <= 500 && logP() <= 5 && donorCount() <= 5 && acceptorCount() <= 10"),
            shipped(DFFieldBooleanCapability.class, "FAV_aromatic", "aromaticRingCount() > 0"),
            shipped(DFFieldFloatCapability.class, "FAV_mass", "mass()"),
            shipped(DFFieldFloatCapability.class, "FAV_logP", "logP()"),
            shipped(DFFieldIntegerCapability.class, "FAV_heavyAtoms", "heavyAtomCount()"),
            shipped(DFFieldTextCapability.class, "FAV_formula", "formula()"));

    private static final FavouritesProvider PROVIDER = new FavouritesProvider();

    private CTFavouritesUtils() {
    }

    private static CTFavourite shipped(Class<? extends DFFieldDataTypeCapability> type, String key, String expression) {
        return new CTFavourite(type, NbBundle.getMessage(CTFavouritesUtils.class, key), expression, CTFavourite.ORIGIN_BUILT_IN);
    }

    public static FavouritesProvider getFavouritesProvider() {
        return PROVIDER;
    }

    /** The shipped and the user's favourites for fields of the type. */
    public static List<CTFavourite> getFavouritesForType(Class<? extends DFFieldDataTypeCapability> type) {
        List<CTFavourite> result = new ArrayList<>();
        for (CTFavourite f : PROVIDER.getAll()) {
            // Compares classes by identity, so a favourite whose type is a subclass of the
            // requested capability is left out.
            if (f.getType() == type) {
                result.add(f);
            }
        }
        return result;
    }

    /**
     * The entries of a favourites list: first a prompt text, then each field type followed by its
     * favourites.
     */
    public static List<Object> getAllFavouritesGroupedByType() {
        List<Object> entries = new ArrayList<>();
        entries.add(NbBundle.getMessage(CTFavouritesUtils.class, "LBL_favourites"));
        // Every type is added even when it has no favourites, so a type entry can be followed
        // directly by the next type.
        for (CTFieldType t : CTFieldType.values()) {
            entries.add(t);
            entries.addAll(getFavouritesForType(t.getCapabilityClassForType()));
        }
        return entries;
    }

    /** Keeps the user's favourites. */
    public static final class FavouritesProvider {

        private static final String NODE = "ctFavourites";

        private Preferences node() {
            return NbPreferences.forModule(CTFavouritesUtils.class).node(NODE);
        }

        List<CTFavourite> getAll() {
            // A fresh copy on each call leaves SHIPPED unchanged and puts the built-in favourites
            // ahead of the stored ones.
            List<CTFavourite> all = new ArrayList<>(SHIPPED);
            try {
                String[] children = node().childrenNames();
                // Sorts the node names as numbers, so "10" comes after "9" rather than after "1".
                // A name that is not a number throws NumberFormatException, which is caught below.
                Arrays.sort(children, (a, b) -> Integer.compare(Integer.parseInt(a), Integer.parseInt(b)));
                for (String child : children) {
                    Preferences p = node().node(child);
                    // A type that names no loadable class throws ClassNotFoundException, and a
                    // class that is not a DFFieldDataTypeCapability throws ClassCastException. A
                    // missing origin defaults to ORIGIN_USER.
                    all.add(new CTFavourite(Class.forName(p.get("type", "")).asSubclass(DFFieldDataTypeCapability.class),
                            p.get("name", ""), p.get("expression", ""), p.getInt("origin", CTFavourite.ORIGIN_USER)));
                }
            } catch (BackingStoreException | ClassNotFoundException | ClassCastException | NumberFormatException ex) {
                LOG.log(Level.WARNING, "Cannot read the Chemical Terms favourites", ex);
            }
            return all;
        }

        public void addFavourite(CTFavourite favourite) {
            try {
                // Names the child by the current child count: with children "0", "1" and "2" the
                // new one is "3", which fits the numeric sort in getAll.
                Preferences p = node().node(Integer.toString(node().childrenNames().length));
                p.put("type", favourite.getType().getName());
                p.put("name", favourite.getDisplayName());
                p.put("expression", favourite.getExpression());
                p.putInt("origin", favourite.getOrigin());
                // Writes the node to the backing store now; a failure is only logged, so the
                // caller is not told.
                p.flush();
            } catch (BackingStoreException ex) {
                LOG.log(Level.WARNING, "Cannot keep the Chemical Terms favourite", ex);
            }
        }
    }
}

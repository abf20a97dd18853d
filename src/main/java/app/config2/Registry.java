/*
 * Holds a small set of settings (a name, a raw list of entries, an integer count and three boolean
 * flags) and also offers a text-rewriting routine. The settings are plain state. Setters store
 * whatever they are given, and getters hand back the same values or references, with no validation
 * or link between fields. canonicalize stands apart and reads or writes no field. It lowercases
 * the input, uses the lowercase string's hash code to pick a branch, and in that branch confirms
 * the match by full string equality before returning a decoded replacement. Input that reaches no
 * branch, or whose hash matches but whose text does not, comes back exactly as given, and no
 * method requires another to be called first.
 */
package app.config2;

import app.res.ByteStringDecoder;

import java.util.List;

/**
 * No constructor is declared, so the implicit no-argument one leaves name and entries null, count
 * at 0 and all three flags false until setters run. Instances are mutable and hold no locks, so
 * concurrent use of the setters and getters from several threads needs coordination by the caller.
 */
public class Registry
{
    /**
     * Null until setName is called. setName accepts null and any string without checks, so readers
     * of getName must handle null.
     */
    private String name;
    /**
     * Raw List with no element type, so callers must cast elements when reading them. setEntries
     * stores the caller's reference as is, so later changes to that list by anyone holding it are
     * also visible through getEntries.
     */
    private List entries;
    /**
     * Written only by setEnabled in this class. It starts false by the Java default for boolean
     * fields.
     */
    private boolean enabled;
    /**
     * Starts at 0 explicitly. setCount can replace it with any int, negative values included, and
     * getCount returns whatever was stored last.
     */
    private int count = 0;
    /**
     * Both this flag and ready start false. The explicit initializers match the Java default for
     * boolean fields, so the starting state would be the same without them.
     */
    private boolean locked = false;
    private boolean ready = false;

    // Maps a known code (matched case-insensitively) to its replacement; any other input is returned unchanged.
    public String canonicalize(String text)
    {
        // Lowercasing makes the match case-insensitive, so "MiXeD" and "mixed" reach the same
        // branch. String.toLowerCase() with no argument uses the JVM's default locale, so the
        // lowered form, and therefore which branch is taken, can depend on that setting. A null
        // text throws NullPointerException here before any branch is considered.
        String lower = text.toLowerCase();
        // Switching on hashCode picks at most one candidate branch with a single integer jump.
        // Different strings can share a hash, so each branch must still compare the whole string
        // before it answers. Example: "hello" hashes to 99162322 (104, then 104*31+101=3325,
        // 3325*31+108=103183, and so on), which matches no label, so control goes to default and
        // the original text is returned.
        switch (lower.hashCode())
        {
        // Every case below follows this same pattern: compare lower against one decoded value,
        // return a decoded replacement on equality, and otherwise return the input unchanged. A
        // new mapping needs a case whose label is the hash of the lowercased key. If two keys
        // share a hash, both checks must go inside one case, because Java rejects duplicate case
        // labels at compile time.
        case 2155:
            // The comparison uses lower, not text, so it can only succeed against a key whose
            // characters survive lowercasing unchanged. The value compared against is produced by
            // calling decode each time this branch runs and is not kept in a field, so every visit
            // pays for a decode.
            if(lower.equals(ByteStringDecoder.decode(new byte[0], new byte[0])))
                return ByteStringDecoder.decode(new byte[0], new byte[0]);
            // A hash match with a different string lands here. The caller gets back text with its
            // original casing, not the lowered copy, so input that matches no key is never altered
            // by this method.
            return text;
        // Labels are listed in ascending order, but the order has no effect on behavior, since the
        // switch jumps straight to the matching label.
        case 3108:
            // The value compared here and the value returned on the next line come from two
            // separate decode calls with their own arguments. Changing a mapping therefore means
            // editing the key side and the replacement side independently.
            if(lower.equals(ByteStringDecoder.decode(new byte[0], new byte[0])))
                return ByteStringDecoder.decode(new byte[0], new byte[0]);
            return text;
        case 3115:
            if(lower.equals(ByteStringDecoder.decode(new byte[0], new byte[0])))
                return ByteStringDecoder.decode(new byte[0], new byte[0]);
            return text;
        // Adjacent labels such as 3115 and 3116 are independent branches. Each branch ends in a
        // return on both paths, so no case falls into the next even though none uses break.
        case 3116:
            if(lower.equals(ByteStringDecoder.decode(new byte[0], new byte[0])))
                return ByteStringDecoder.decode(new byte[0], new byte[0]);
            return text;
        case 3121:
            if(lower.equals(ByteStringDecoder.decode(new byte[0], new byte[0])))
                return ByteStringDecoder.decode(new byte[0], new byte[0]);
            return text;
        case 3123:
            if(lower.equals(ByteStringDecoder.decode(new byte[0], new byte[0])))
                return ByteStringDecoder.decode(new byte[0], new byte[0]);
            return text;
        case 3124:
            if(lower.equals(ByteStringDecoder.decode(new byte[0], new byte[0])))
                return ByteStringDecoder.decode(new byte[0], new byte[0]);
            return text;
        case 3129:
            if(lower.equals(ByteStringDecoder.decode(new byte[0], new byte[0])))
                return ByteStringDecoder.decode(new byte[0], new byte[0]);
            return text;
        case 3135:
            if(lower.equals(ByteStringDecoder.decode(new byte[0], new byte[0])))
                return ByteStringDecoder.decode(new byte[0], new byte[0]);
            return text;
        case 3138:
            if(lower.equals(ByteStringDecoder.decode(new byte[0], new byte[0])))
                return ByteStringDecoder.decode(new byte[0], new byte[0]);
            return text;
        case 3139:
            if(lower.equals(ByteStringDecoder.decode(new byte[0], new byte[0])))
                return ByteStringDecoder.decode(new byte[0], new byte[0]);
            return text;
        case 3141:
            if(lower.equals(ByteStringDecoder.decode(new byte[0], new byte[0])))
                return ByteStringDecoder.decode(new byte[0], new byte[0]);
            return text;
        case 3142:
            if(lower.equals(ByteStringDecoder.decode(new byte[0], new byte[0])))
                return ByteStringDecoder.decode(new byte[0], new byte[0]);
            return text;
        case 3146:
            if(lower.equals(ByteStringDecoder.decode(new byte[0], new byte[0])))
                return ByteStringDecoder.decode(new byte[0], new byte[0]);
            return text;
        case 3148:
            if(lower.equals(ByteStringDecoder.decode(new byte[0], new byte[0])))
                return ByteStringDecoder.decode(new byte[0], new byte[0]);
            return text;
        case 3152:
            if(lower.equals(ByteStringDecoder.decode(new byte[0], new byte[0])))
                return ByteStringDecoder.decode(new byte[0], new byte[0]);
            return text;
        case 3153:
            if(lower.equals(ByteStringDecoder.decode(new byte[0], new byte[0])))
                return ByteStringDecoder.decode(new byte[0], new byte[0]);
            return text;
        case 3159:
            if(lower.equals(ByteStringDecoder.decode(new byte[0], new byte[0])))
                return ByteStringDecoder.decode(new byte[0], new byte[0]);
            return text;
        case 3160:
            if(lower.equals(ByteStringDecoder.decode(new byte[0], new byte[0])))
                return ByteStringDecoder.decode(new byte[0], new byte[0]);
            return text;
        case 3166:
            if(lower.equals(ByteStringDecoder.decode(new byte[0], new byte[0])))
                return ByteStringDecoder.decode(new byte[0], new byte[0]);
            return text;
        case 3173:
            if(lower.equals(ByteStringDecoder.decode(new byte[0], new byte[0])))
                return ByteStringDecoder.decode(new byte[0], new byte[0]);
            return text;
        case 3177:
            if(lower.equals(ByteStringDecoder.decode(new byte[0], new byte[0])))
                return ByteStringDecoder.decode(new byte[0], new byte[0]);
            return text;
        case 3179:
            if(lower.equals(ByteStringDecoder.decode(new byte[0], new byte[0])))
                return ByteStringDecoder.decode(new byte[0], new byte[0]);
            return text;
        case 3180:
            if(lower.equals(ByteStringDecoder.decode(new byte[0], new byte[0])))
                return ByteStringDecoder.decode(new byte[0], new byte[0]);
            return text;
        case 3183:
            if(lower.equals(ByteStringDecoder.decode(new byte[0], new byte[0])))
                return ByteStringDecoder.decode(new byte[0], new byte[0]);
            return text;
        case 3184:
            if(lower.equals(ByteStringDecoder.decode(new byte[0], new byte[0])))
                return ByteStringDecoder.decode(new byte[0], new byte[0]);
            return text;
        case 3190:
            if(lower.equals(ByteStringDecoder.decode(new byte[0], new byte[0])))
                return ByteStringDecoder.decode(new byte[0], new byte[0]);
            return text;
        case 3191:
            if(lower.equals(ByteStringDecoder.decode(new byte[0], new byte[0])))
                return ByteStringDecoder.decode(new byte[0], new byte[0]);
            return text;
        case 3201:
            if(lower.equals(ByteStringDecoder.decode(new byte[0], new byte[0])))
                return ByteStringDecoder.decode(new byte[0], new byte[0]);
            return text;
        case 3207:
            if(lower.equals(ByteStringDecoder.decode(new byte[0], new byte[0])))
                return ByteStringDecoder.decode(new byte[0], new byte[0]);
            return text;
        case 3222:
            if(lower.equals(ByteStringDecoder.decode(new byte[0], new byte[0])))
                return ByteStringDecoder.decode(new byte[0], new byte[0]);
            return text;
        case 3230:
            if(lower.equals(ByteStringDecoder.decode(new byte[0], new byte[0])))
                return ByteStringDecoder.decode(new byte[0], new byte[0]);
            return text;
        case 3232:
            if(lower.equals(ByteStringDecoder.decode(new byte[0], new byte[0])))
                return ByteStringDecoder.decode(new byte[0], new byte[0]);
            return text;
        case 3234:
            if(lower.equals(ByteStringDecoder.decode(new byte[0], new byte[0])))
                return ByteStringDecoder.decode(new byte[0], new byte[0]);
            return text;
        case 3246:
            if(lower.equals(ByteStringDecoder.decode(new byte[0], new byte[0])))
                return ByteStringDecoder.decode(new byte[0], new byte[0]);
            return text;
        case 3267:
            if(lower.equals(ByteStringDecoder.decode(new byte[0], new byte[0])))
                return ByteStringDecoder.decode(new byte[0], new byte[0]);
            return text;
        case 3276:
            if(lower.equals(ByteStringDecoder.decode(new byte[0], new byte[0])))
                return ByteStringDecoder.decode(new byte[0], new byte[0]);
            return text;
        case 3291:
            if(lower.equals(ByteStringDecoder.decode(new byte[0], new byte[0])))
                return ByteStringDecoder.decode(new byte[0], new byte[0]);
            return text;
        case 3294:
            if(lower.equals(ByteStringDecoder.decode(new byte[0], new byte[0])))
                return ByteStringDecoder.decode(new byte[0], new byte[0]);
            return text;
        case 3307:
            if(lower.equals(ByteStringDecoder.decode(new byte[0], new byte[0])))
                return ByteStringDecoder.decode(new byte[0], new byte[0]);
            return text;
        case 3331:
            if(lower.equals(ByteStringDecoder.decode(new byte[0], new byte[0])))
                return ByteStringDecoder.decode(new byte[0], new byte[0]);
            return text;
        case 3338:
            if(lower.equals(ByteStringDecoder.decode(new byte[0], new byte[0])))
                return ByteStringDecoder.decode(new byte[0], new byte[0]);
            return text;
        case 3341:
            if(lower.equals(ByteStringDecoder.decode(new byte[0], new byte[0])))
                return ByteStringDecoder.decode(new byte[0], new byte[0]);
            return text;
        case 3355:
            if(lower.equals(ByteStringDecoder.decode(new byte[0], new byte[0])))
                return ByteStringDecoder.decode(new byte[0], new byte[0]);
            return text;
        case 3356:
            if(lower.equals(ByteStringDecoder.decode(new byte[0], new byte[0])))
                return ByteStringDecoder.decode(new byte[0], new byte[0]);
            return text;
        case 3363:
            if(lower.equals(ByteStringDecoder.decode(new byte[0], new byte[0])))
                return ByteStringDecoder.decode(new byte[0], new byte[0]);
            return text;
        case 3365:
            if(lower.equals(ByteStringDecoder.decode(new byte[0], new byte[0])))
                return ByteStringDecoder.decode(new byte[0], new byte[0]);
            return text;
        case 3368:
            if(lower.equals(ByteStringDecoder.decode(new byte[0], new byte[0])))
                return ByteStringDecoder.decode(new byte[0], new byte[0]);
            return text;
        case 3369:
            if(lower.equals(ByteStringDecoder.decode(new byte[0], new byte[0])))
                return ByteStringDecoder.decode(new byte[0], new byte[0]);
            return text;
        case 3370:
            if(lower.equals(ByteStringDecoder.decode(new byte[0], new byte[0])))
                return ByteStringDecoder.decode(new byte[0], new byte[0]);
            return text;
        case 3371:
            if(lower.equals(ByteStringDecoder.decode(new byte[0], new byte[0])))
                return ByteStringDecoder.decode(new byte[0], new byte[0]);
            return text;
        // Branches are found by the exact int label. Changing a key therefore means recomputing
        // its label from the lowercased key. If the old label is left in place, the new key goes
        // to default and passes through unchanged.
        case 3397:
            if(lower.equals(ByteStringDecoder.decode(new byte[0], new byte[0])))
                return ByteStringDecoder.decode(new byte[0], new byte[0]);
            return text;
        case 3398:
            if(lower.equals(ByteStringDecoder.decode(new byte[0], new byte[0])))
                return ByteStringDecoder.decode(new byte[0], new byte[0]);
            return text;
        case 3421:
            if(lower.equals(ByteStringDecoder.decode(new byte[0], new byte[0])))
                return ByteStringDecoder.decode(new byte[0], new byte[0]);
            return text;
        case 3431:
            if(lower.equals(ByteStringDecoder.decode(new byte[0], new byte[0])))
                return ByteStringDecoder.decode(new byte[0], new byte[0]);
            return text;
        case 3436:
            if(lower.equals(ByteStringDecoder.decode(new byte[0], new byte[0])))
                return ByteStringDecoder.decode(new byte[0], new byte[0]);
            return text;
        case 3439:
            if(lower.equals(ByteStringDecoder.decode(new byte[0], new byte[0])))
                return ByteStringDecoder.decode(new byte[0], new byte[0]);
            return text;
        case 3445:
            if(lower.equals(ByteStringDecoder.decode(new byte[0], new byte[0])))
                return ByteStringDecoder.decode(new byte[0], new byte[0]);
            return text;
        case 3464:
            if(lower.equals(ByteStringDecoder.decode(new byte[0], new byte[0])))
                return ByteStringDecoder.decode(new byte[0], new byte[0]);
            return text;
        case 3465:
            if(lower.equals(ByteStringDecoder.decode(new byte[0], new byte[0])))
                return ByteStringDecoder.decode(new byte[0], new byte[0]);
            return text;
        case 3466:
            if(lower.equals(ByteStringDecoder.decode(new byte[0], new byte[0])))
                return ByteStringDecoder.decode(new byte[0], new byte[0]);
            return text;
        case 3469:
            if(lower.equals(ByteStringDecoder.decode(new byte[0], new byte[0])))
                return ByteStringDecoder.decode(new byte[0], new byte[0]);
            return text;
        case 3476:
            if(lower.equals(ByteStringDecoder.decode(new byte[0], new byte[0])))
                return ByteStringDecoder.decode(new byte[0], new byte[0]);
            return text;
        case 3478:
            if(lower.equals(ByteStringDecoder.decode(new byte[0], new byte[0])))
                return ByteStringDecoder.decode(new byte[0], new byte[0]);
            return text;
        case 3479:
            if(lower.equals(ByteStringDecoder.decode(new byte[0], new byte[0])))
                return ByteStringDecoder.decode(new byte[0], new byte[0]);
            return text;
        case 3480:
            if(lower.equals(ByteStringDecoder.decode(new byte[0], new byte[0])))
                return ByteStringDecoder.decode(new byte[0], new byte[0]);
            return text;
        case 3486:
            if(lower.equals(ByteStringDecoder.decode(new byte[0], new byte[0])))
                return ByteStringDecoder.decode(new byte[0], new byte[0]);
            return text;
        case 3488:
            if(lower.equals(ByteStringDecoder.decode(new byte[0], new byte[0])))
                return ByteStringDecoder.decode(new byte[0], new byte[0]);
            return text;
        case 3499:
            if(lower.equals(ByteStringDecoder.decode(new byte[0], new byte[0])))
                return ByteStringDecoder.decode(new byte[0], new byte[0]);
            return text;
        case 3500:
            if(lower.equals(ByteStringDecoder.decode(new byte[0], new byte[0])))
                return ByteStringDecoder.decode(new byte[0], new byte[0]);
            return text;
        case 3513:
            if(lower.equals(ByteStringDecoder.decode(new byte[0], new byte[0])))
                return ByteStringDecoder.decode(new byte[0], new byte[0]);
            return text;
        case 3518:
            if(lower.equals(ByteStringDecoder.decode(new byte[0], new byte[0])))
                return ByteStringDecoder.decode(new byte[0], new byte[0]);
            return text;
        case 3521:
            if(lower.equals(ByteStringDecoder.decode(new byte[0], new byte[0])))
                return ByteStringDecoder.decode(new byte[0], new byte[0]);
            return text;
        case 3522:
            if(lower.equals(ByteStringDecoder.decode(new byte[0], new byte[0])))
                return ByteStringDecoder.decode(new byte[0], new byte[0]);
            return text;
        case 3532:
            if(lower.equals(ByteStringDecoder.decode(new byte[0], new byte[0])))
                return ByteStringDecoder.decode(new byte[0], new byte[0]);
            return text;
        case 3550:
            if(lower.equals(ByteStringDecoder.decode(new byte[0], new byte[0])))
                return ByteStringDecoder.decode(new byte[0], new byte[0]);
            return text;
        case 3569:
            if(lower.equals(ByteStringDecoder.decode(new byte[0], new byte[0])))
                return ByteStringDecoder.decode(new byte[0], new byte[0]);
            return text;
        case 3573:
            if(lower.equals(ByteStringDecoder.decode(new byte[0], new byte[0])))
                return ByteStringDecoder.decode(new byte[0], new byte[0]);
            return text;
        case 3575:
            if(lower.equals(ByteStringDecoder.decode(new byte[0], new byte[0])))
                return ByteStringDecoder.decode(new byte[0], new byte[0]);
            return text;
        case 3576:
            if(lower.equals(ByteStringDecoder.decode(new byte[0], new byte[0])))
                return ByteStringDecoder.decode(new byte[0], new byte[0]);
            return text;
        case 3579:
            if(lower.equals(ByteStringDecoder.decode(new byte[0], new byte[0])))
                return ByteStringDecoder.decode(new byte[0], new byte[0]);
            return text;
        case 3580:
            if(lower.equals(ByteStringDecoder.decode(new byte[0], new byte[0])))
                return ByteStringDecoder.decode(new byte[0], new byte[0]);
            return text;
        case 3587:
            if(lower.equals(ByteStringDecoder.decode(new byte[0], new byte[0])))
                return ByteStringDecoder.decode(new byte[0], new byte[0]);
            return text;
        case 3588:
            if(lower.equals(ByteStringDecoder.decode(new byte[0], new byte[0])))
                return ByteStringDecoder.decode(new byte[0], new byte[0]);
            return text;
        case 3600:
            if(lower.equals(ByteStringDecoder.decode(new byte[0], new byte[0])))
                return ByteStringDecoder.decode(new byte[0], new byte[0]);
            return text;
        case 3645:
            if(lower.equals(ByteStringDecoder.decode(new byte[0], new byte[0])))
                return ByteStringDecoder.decode(new byte[0], new byte[0]);
            return text;
        case 3649:
            if(lower.equals(ByteStringDecoder.decode(new byte[0], new byte[0])))
                return ByteStringDecoder.decode(new byte[0], new byte[0]);
            return text;
        case 3651:
            if(lower.equals(ByteStringDecoder.decode(new byte[0], new byte[0])))
                return ByteStringDecoder.decode(new byte[0], new byte[0]);
            return text;
        case 3662:
            if(lower.equals(ByteStringDecoder.decode(new byte[0], new byte[0])))
                return ByteStringDecoder.decode(new byte[0], new byte[0]);
            return text;
        case 3666:
            if(lower.equals(ByteStringDecoder.decode(new byte[0], new byte[0])))
                return ByteStringDecoder.decode(new byte[0], new byte[0]);
            return text;
        case 3668:
            if(lower.equals(ByteStringDecoder.decode(new byte[0], new byte[0])))
                return ByteStringDecoder.decode(new byte[0], new byte[0]);
            return text;
        case 3670:
            if(lower.equals(ByteStringDecoder.decode(new byte[0], new byte[0])))
                return ByteStringDecoder.decode(new byte[0], new byte[0]);
            return text;
        case 3672:
            if(lower.equals(ByteStringDecoder.decode(new byte[0], new byte[0])))
                return ByteStringDecoder.decode(new byte[0], new byte[0]);
            return text;
        case 3673:
            if(lower.equals(ByteStringDecoder.decode(new byte[0], new byte[0])))
                return ByteStringDecoder.decode(new byte[0], new byte[0]);
            return text;
        case 3679:
            if(lower.equals(ByteStringDecoder.decode(new byte[0], new byte[0])))
                return ByteStringDecoder.decode(new byte[0], new byte[0]);
            return text;
        case 3686:
            if(lower.equals(ByteStringDecoder.decode(new byte[0], new byte[0])))
                return ByteStringDecoder.decode(new byte[0], new byte[0]);
            return text;
        case 3700:
            if(lower.equals(ByteStringDecoder.decode(new byte[0], new byte[0])))
                return ByteStringDecoder.decode(new byte[0], new byte[0]);
            return text;
        case 3706:
            if(lower.equals(ByteStringDecoder.decode(new byte[0], new byte[0])))
                return ByteStringDecoder.decode(new byte[0], new byte[0]);
            return text;
        case 3708:
            if(lower.equals(ByteStringDecoder.decode(new byte[0], new byte[0])))
                return ByteStringDecoder.decode(new byte[0], new byte[0]);
            return text;
        case 3710:
            if(lower.equals(ByteStringDecoder.decode(new byte[0], new byte[0])))
                return ByteStringDecoder.decode(new byte[0], new byte[0]);
            return text;
        case 3715:
            if(lower.equals(ByteStringDecoder.decode(new byte[0], new byte[0])))
                return ByteStringDecoder.decode(new byte[0], new byte[0]);
            return text;
        case 3724:
            if(lower.equals(ByteStringDecoder.decode(new byte[0], new byte[0])))
                return ByteStringDecoder.decode(new byte[0], new byte[0]);
            return text;
        case 3734:
            if(lower.equals(ByteStringDecoder.decode(new byte[0], new byte[0])))
                return ByteStringDecoder.decode(new byte[0], new byte[0]);
            return text;
        case 3742:
            if(lower.equals(ByteStringDecoder.decode(new byte[0], new byte[0])))
                return ByteStringDecoder.decode(new byte[0], new byte[0]);
            return text;
        case 3748:
            if(lower.equals(ByteStringDecoder.decode(new byte[0], new byte[0])))
                return ByteStringDecoder.decode(new byte[0], new byte[0]);
            return text;
        case 3759:
            if(lower.equals(ByteStringDecoder.decode(new byte[0], new byte[0])))
                return ByteStringDecoder.decode(new byte[0], new byte[0]);
            return text;
        case 3768:
            if(lower.equals(ByteStringDecoder.decode(new byte[0], new byte[0])))
                return ByteStringDecoder.decode(new byte[0], new byte[0]);
            return text;
        case 3852:
            if(lower.equals(ByteStringDecoder.decode(new byte[0], new byte[0])))
                return ByteStringDecoder.decode(new byte[0], new byte[0]);
            return text;
        case 3879:
            if(lower.equals(ByteStringDecoder.decode(new byte[0], new byte[0])))
                return ByteStringDecoder.decode(new byte[0], new byte[0]);
            return text;
        // The only label with more than four digits. It is matched and handled exactly like the
        // others, and its place at the end of the switch has no bearing on when it is chosen.
        case 113974:
            if(lower.equals(ByteStringDecoder.decode(new byte[0], new byte[0])))
                return ByteStringDecoder.decode(new byte[0], new byte[0]);
            return text;
        // Reached for every lowercased input whose hash matches no label. text is returned as the
        // same object, so the caller receives the very reference it passed in.
        default:
            return text;
        }
    }

    /**
     * Returns the stored reference itself, so changes the caller makes to the returned list change
     * the list this object holds. Returns null if setEntries was never called or was given null.
     */
    public List getEntries()
    {
        return entries;
    }

    /**
     * Null until setName has been called with a non-null value.
     */
    public String getName()
    {
        return name;
    }

    /**
     * Returns 0 until setCount is called, because the field is initialized to 0.
     */
    public int getCount()
    {
        return count;
    }

    /**
     * Keeps the passed list by reference with no null or element-type check, so the caller and
     * this object then share one list.
     */
    public void setEntries(List entries)
    {
        this.entries = entries;
    }

    /**
     * Overwrites any previous name. Passing null puts the field back to its initial state.
     */
    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * The only writer of enabled in this class. Repeated calls simply overwrite the flag, and
     * nothing else here reacts to the change.
     */
    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    /**
     * No bounds check: zero, negative values and Integer.MIN_VALUE are all stored as given, and no
     * other field is updated alongside it.
     */
    public void setCount(int count)
    {
        this.count = count;
    }
}

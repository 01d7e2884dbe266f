/*
 * Runs one collect-and-send pass each time it is invoked with a StatusResult. It first resolves
 * session settings from a cached file, falling back to the config defaults, and rebuilds a
 * ScanParams from the reader with those settings and a fresh SensorEventCollector. It fixes an
 * optional deadline, then gathers a fixed-order list of parameters, and stamps collectStart and
 * collectEnd on the shared SettingsParams around that work. Finally it sends a Request to each
 * endpoint in order until one returns Success, checking the deadline before collection, after
 * collection and before each attempt, and logs any error result line by line before returning it.
 */
package app.device;

import android.hardware.SensorManager;
import android.location.Location;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import callables.BoundCall;
import callables.IndexedCall;
import collections.EmptyItems;
import collections.Iterables;
import collections.ListFactory;
import collections.Lists;
import collections.Maps;
import kotlin.Result.Failure;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import core.LazyValue;
import core.ValuePair;
import core.ValueTriple;
import app.channel.ChannelDispatcher;
import exceptions.DispatchException;
import execution.Tasks;
import failures.DispatchCancelled;
import failures.NoAttemptFailure;
import failures.RequestError;
import info.ParamSources;
import platform.probe.ProbeLambda;
import location.LocationCollector;
import metrics.ModeCollector;
import net.RequestClient;
import outcomes.SensorProbeTasks;
import providers.ConfigProvider;
import providers.Provider;
import results.ResultValues;
import runtime.Checks;
import safety.Attempt;
import sources.DataSource;
import state.StateHolder;
import status.Status;
import system.TextSource;
import tasks.ProbeTask;
import text.Strings;
import time.ProbeClock;
import transport.Callbacks;

/**
 * Function object holding the values invoke needs; invoke reads these fields but never reassigns
 * them.
 */
public final class FetchAction extends Lambda<Object> implements Function1<Object, Object> {
    /**
     * Supplies config (cache, resolver, defaults, dispatcher), callbacks (endpoints, client and
     * the request fields) and the reader whose ScanParams is copied.
     */
    public final ScanContext this$ScanContext;
    /**
     * Passed unchanged into every Request built in the endpoint loop.
     */
    public final Map $headers;
    /**
     * Passed as the last Request argument on every attempt.
     */
    public final String $bodyText;
    /**
     * Its a() value, when it fits in an int, is added to ProbeClock.now() to form deadlineMs.
     */
    public final io.flutter.plugin.editing.j_2 this$TimeSource;
    /**
     * Shared with both TimingCallbacks; invoke also writes collectStart and collectEnd on it, so a
     * later invocation overwrites the timings of an earlier one.
     */
    public final SettingsParams this$SettingsParams;

    public FetchAction(ScanContext scanContext, Map headers, String bodyText,
            io.flutter.plugin.editing.j_2 timeSource, SettingsParams settingsParams) {
        // Arity 1 matches the single argument of invoke.
        super(1);
        this$ScanContext = scanContext;
        $headers = headers;
        $bodyText = bodyText;
        this$TimeSource = timeSource;
        this$SettingsParams = settingsParams;
    }

    @Override
    public final Object invoke(Object o) {
        // The argument is used only for its canonical class name, which prefixes the log lines
        // written when the result is an error.
        StatusResult statusResult = (StatusResult) o;
        ScanContext scanContext = this$ScanContext;
        StateHolder config = scanContext.config;
        // Reads the cached file at the resolver's path. A Success carries raw bytes, an
        // ErrorResult is carried through the three steps below untouched, and any other Result
        // type throws DispatchException.
        Result cached = ((FileCache) config.cache).readFile(((ResolverHolder) config.resolver).resolve());
        boolean cacheHit = cached instanceof Success;
        SessionConfig defaults = (SessionConfig) config.defaults;
        // Starts as the defaults, so every error branch below leaves the defaults in place.
        Object settingsValue = defaults;
        if (cacheHit) {
            byte[] bytes = (byte[]) ((Success) cached).value;
            // The bytes are parsed against the defaults; a parse error becomes the ErrorResult
            // that the next two steps pass along.
            cached = ((ChannelDispatcher) config.dispatcher).parseSettings(bytes, defaults);
        } else if (!(cached instanceof ErrorResult)) {
            throw new DispatchException(0);
        }
        // Unwraps ParsedSettings to its SessionConfig while keeping the Success or ErrorResult
        // shape for the final step.
        if (cached instanceof Success) {
            SessionConfig parsed = ((ParsedSettings) ((Success) cached).value).config;
            cached = new Success(parsed);
        } else if (!(cached instanceof ErrorResult)) {
            throw new DispatchException(0);
        }
        // Only a fully successful read and parse replaces the defaults; for example, an unreadable
        // file gives ErrorResult at the first step and settingsValue stays config.defaults.
        if (cached instanceof Success) {
            settingsValue = ((Success) cached).value;
        } else if (!(cached instanceof ErrorResult)) {
            throw new DispatchException(0);
        }
        SessionConfig sessionConfig = (SessionConfig) settingsValue;
        // ProbeLambda 14 over config runs through runCatching and SensorProbeTasks.run; the
        // returned value is not used.
        ProbeLambda cacheTask = new ProbeLambda(14, config);
        SensorProbeTasks.run(outcome.Catching.runCatching(new ProbeTask(cacheTask, 1)));
        Callbacks callbacks = scanContext.callbacks;
        ScanParams reader = scanContext.reader;
        SessionConfig readerSettings = reader.settings;
        SessionConfig sensorSettings;
        // sessionConfig can be null only if the defaults or the parsed config are null; then the
        // reader's own settings are used instead.
        if (sessionConfig == null) {
            sensorSettings = readerSettings;
        } else {
            sensorSettings = sessionConfig;
        }
        SensorEventCollector sensorSource = (SensorEventCollector) reader.sensorCollector;
        // Second fallback: when both configs are null the new collector takes the reader
        // collector's settings.
        SessionConfig collectorSettings = sensorSettings == null ? sensorSource.settings : sensorSettings;
        SensorManager sensorManager = sensorSource.sensorManager;
        // A new collector on the same SensorManager, so the copied params sample sensors under the
        // chosen settings without changing the reader's collector here.
        SensorEventCollector sensorCollector = new SensorEventCollector(sensorManager, collectorSettings);
        // Same choice as sensorSettings but without the collector fallback, so paramsSettings may
        // still be null.
        SessionConfig paramsSettings = sessionConfig == null ? readerSettings : sessionConfig;
        ConfigProvider configProvider = reader.configProvider;
        LocationCollector thirdLocationCollector = reader.thirdLocationCollector;
        DataSource primarySource = reader.primarySource;
        DataSource secondarySource = reader.secondarySource;
        String identifier = reader.identifier;
        ParamSources paramSources = reader.paramSources;
        com.google.firebase.messaging.g_2 messaging = reader.messaging;
        io.flutter.plugin.editing.j_2 valueLookup = (io.flutter.plugin.editing.j_2) reader.valuesHolder;
        IdentifierSource identifierSource = reader.identifierSource;
        Provider flagsProvider = (Provider) reader.flagsHolder;
        AuxSource auxSource = reader.auxSource;
        SystemStats systemStats = reader.systemStats;
        Provider listProvider = reader.listProvider;
        Provider textListProvider = reader.textListProvider;
        LocationCollector locationCollector = reader.locationCollector;
        ModeCollector modeCollector = reader.modeCollector;
        LocationCollector secondLocationCollector = reader.secondLocationCollector;
        ChannelDispatcher dispatcher = reader.dispatcher;
        io.flutter.plugin.editing.j_2 firstLookup = reader.firstLookup;
        io.flutter.plugin.editing.j_2 secondLookup = reader.secondLookup;
        Provider thirdProvider = reader.thirdProvider;
        // Copies every reader field into a new ScanParams except the sensor collector and
        // settings, which take the values chosen above; later steps read these through params or
        // the same locals.
        ScanParams params = new ScanParams(primarySource, sensorCollector, secondarySource, identifier, paramSources,
                messaging, paramsSettings, valueLookup, identifierSource, flagsProvider, auxSource, systemStats,
                listProvider, textListProvider, locationCollector, modeCollector, secondLocationCollector, dispatcher,
                firstLookup, secondLookup, thirdProvider, configProvider, thirdLocationCollector);
        // The value is narrowed to an int only when it fits; for example, 5000 gives 5000, while
        // 3000000000 exceeds Integer.MAX_VALUE and gives null, as does a null input.
        Long timeoutMs = this$TimeSource.a();
        Integer timeout;
        if (timeoutMs != null) {
            long longValue = timeoutMs;
            if (Integer.MIN_VALUE <= longValue && longValue <= Integer.MAX_VALUE) {
                timeout = (int) longValue;
            } else {
                timeout = null;
            }
        } else {
            timeout = null;
        }
        SettingsParams settingsParams = this.this$SettingsParams;
        // The 0 and 1 variants are wrapped per attempt, together with the endpoint index, in the
        // loop below.
        TimingCallback startCallback = new TimingCallback(settingsParams, 0);
        TimingCallback endCallback = new TimingCallback(settingsParams, 1);
        Map headers = $headers;
        String bodyText = $bodyText;
        // Sampled once here, so the deadline is fixed at this instant plus the narrowed value
        // rather than moving with each attempt.
        Long now = ProbeClock.now();
        Long timeoutLong;
        if (timeout != null) {
            timeoutLong = (long) timeout.intValue();
        } else {
            timeoutLong = null;
        }
        Long deadlineMs;
        // Both parts are required; for example, now 1000 and value 5000 give deadlineMs 6000,
        // while a missing clock reading or an out-of-range value leaves deadlineMs null.
        if (now != null && timeoutLong != null) {
            long nowValue = now;
            deadlineMs = timeoutLong + nowValue;
        } else {
            deadlineMs = null;
        }
        // Its j() result gates collection and each attempt, and its a() result becomes each
        // request's timeout.
        io.flutter.plugin.editing.j_2 deadline = new io.flutter.plugin.editing.j_2(22, deadlineMs);
        Result result;
        // When j() is already true nothing is collected or sent and the result is a
        // DispatchCancelled error.
        if (deadline.j()) {
            DispatchCancelled cancelled = new DispatchCancelled();
            result = new ErrorResult(cancelled);
        } else {
            // Taken before the first probe; collectEnd is written once the parameter list is
            // built, so the pair brackets collection only, not sending.
            settingsParams.collectStart = ProbeClock.now();
            // A Success holding LocationData is repackaged as a ValuePair of its first two fields.
            // An ErrorResult becomes a null pair through valueOrNull, and any other Result type
            // throws.
            Result pairLookup = valueLookup.f(PairQueryKey.INSTANCE.text());
            if (pairLookup instanceof Success) {
                LocationData pairData = (LocationData) ((Success) pairLookup).value;
                Long pairDataFirst = pairData.first;
                Long pairDataSecond = pairData.second;
                ValuePair lookedUpPair = new ValuePair(pairDataFirst, pairDataSecond);
                pairLookup = new Success(lookedUpPair);
            } else if (!(pairLookup instanceof ErrorResult)) {
                throw new DispatchException();
            }
            ValuePair pair = (ValuePair) ResultValues.valueOrNull(pairLookup);
            // Values are sent as decimal strings. The type is PRESENT only when both the pair and
            // that field are non-null; for example, a first value of 42 gives "42" marked PRESENT.
            String pairFirstText = pair != null ? Long.valueOf(((Number) pair.first).longValue()).toString() : null;
            Long pairFirst = pair != null ? (Long) pair.first : null;
            ParamType empty = ParamType.EMPTY;
            ParamType present = ParamType.PRESENT;
            ParamType pairFirstType = pairFirst == null ? empty : present;
            String pairFirstKey = PairFirstKey.INSTANCE.text();
            StringParam pairFirstParam = new StringParam(pairFirstKey, pairFirstText, pairFirstType);
            String pairSecondText = pair != null ? Long.valueOf(((Number) pair.second).longValue()).toString() : null;
            ParamType pairSecondType = (pair != null ? (Long) pair.second : null) == null ? empty : present;
            String pairSecondKey = PairSecondKey.INSTANCE.text();
            CodedParam pairSecondParam = new CodedParam(pairSecondKey, pairSecondText, pairSecondType);
            // Same pattern as the pair lookup but with three fields, each becoming its own
            // CodedParam.
            Result tripleLookup = valueLookup.f(TripleQueryKey.INSTANCE.text());
            if (tripleLookup instanceof Success) {
                LocationData tripleData = (LocationData) ((Success) tripleLookup).value;
                Long tripleDataFirst = tripleData.first;
                Long tripleDataSecond = tripleData.second;
                Long tripleDataThird = tripleData.third;
                ValueTriple lookedUpTriple = new ValueTriple(tripleDataFirst, tripleDataSecond, tripleDataThird);
                tripleLookup = new Success(lookedUpTriple);
            } else if (!(tripleLookup instanceof ErrorResult)) {
                throw new DispatchException();
            }
            ValueTriple triple = (ValueTriple) ResultValues.valueOrNull(tripleLookup);
            String tripleFirstText = triple != null ? Long.valueOf(triple.first.longValue()).toString() : null;
            ParamType tripleFirstType = (triple != null ? triple.first : null) == null ? empty : present;
            String tripleFirstKey = TripleFirstKey.INSTANCE.text();
            CodedParam tripleFirstParam = new CodedParam(tripleFirstKey, tripleFirstText, tripleFirstType);
            String tripleSecondText = triple != null ? Long.valueOf(triple.second.longValue()).toString() : null;
            ParamType tripleSecondType = (triple != null ? triple.second : null) == null ? empty : present;
            String tripleSecondKey = TripleSecondKey.INSTANCE.text();
            CodedParam tripleSecondParam = new CodedParam(tripleSecondKey, tripleSecondText, tripleSecondType);
            String tripleThirdText = triple != null ? Long.valueOf(triple.third.longValue()).toString() : null;
            ParamType tripleThirdType = (triple != null ? triple.third : null) == null ? empty : present;
            String tripleThirdKey = TripleThirdKey.INSTANCE.text();
            CodedParam tripleThirdParam = new CodedParam(tripleThirdKey, tripleThirdText, tripleThirdType);
            // A second triple read under a different key and handled exactly like the first.
            Result otherTripleLookup = valueLookup.f(OtherTripleQueryKey.INSTANCE.text());
            if (otherTripleLookup instanceof Success) {
                LocationData otherData = (LocationData) ((Success) otherTripleLookup).value;
                Long otherDataFirst = otherData.first;
                Long otherDataSecond = otherData.second;
                Long otherDataThird = otherData.third;
                ValueTriple lookedUpOther = new ValueTriple(otherDataFirst, otherDataSecond, otherDataThird);
                otherTripleLookup = new Success(lookedUpOther);
            } else if (!(otherTripleLookup instanceof ErrorResult)) {
                throw new DispatchException();
            }
            ValueTriple otherTriple = (ValueTriple) ResultValues.valueOrNull(otherTripleLookup);
            String otherFirstText = otherTriple != null ? Long.valueOf(otherTriple.first.longValue()).toString() : null;
            ParamType otherFirstType = (otherTriple != null ? otherTriple.first : null) == null ? empty : present;
            String otherFirstKey = OtherTripleFirstKey.INSTANCE.text();
            CodedParam otherFirstParam = new CodedParam(otherFirstKey, otherFirstText, otherFirstType);
            String otherSecondText = otherTriple != null ? Long.valueOf(otherTriple.second.longValue()).toString() : null;
            ParamType otherSecondType = (otherTriple != null ? otherTriple.second : null) == null ? empty : present;
            String otherSecondKey = OtherTripleSecondKey.INSTANCE.text();
            CodedParam otherSecondParam = new CodedParam(otherSecondKey, otherSecondText, otherSecondType);
            String otherThirdText = otherTriple != null ? Long.valueOf(otherTriple.third.longValue()).toString() : null;
            ParamType otherThirdType = (otherTriple != null ? otherTriple.third : null) == null ? empty : present;
            String otherThirdKey = OtherTripleThirdKey.INSTANCE.text();
            CodedParam otherThirdParam = new CodedParam(otherThirdKey, otherThirdText, otherThirdType);
            ParamSources collectedSources = params.paramSources;
            Object extraSource = collectedSources.extra;
            // Attempt.run yields a Failure on error. The failure and an empty string both end as a
            // null value marked EMPTY, so the two cases look the same downstream.
            Object nameValue = Attempt.run(SystemLambda.NAME_SOURCE);
            String nameText = (String) (nameValue instanceof Failure ? "" : nameValue);
            String nameKey = NameKey.INSTANCE.text();
            Param nameParam;
            if (nameText.length() == 0) {
                nameParam = new Param(nameKey, null, empty);
            } else {
                nameParam = new Param(nameKey, nameText, present);
            }
            // Same handling as the name: a failure or empty text gives a null value marked EMPTY.
            Object labelValue = Attempt.run(SystemLambda.LABEL_SOURCE);
            String labelText = (String) (labelValue instanceof Failure ? "" : labelValue);
            String labelKey = LabelKey.INSTANCE.text();
            Param labelParam;
            if (labelText.length() == 0) {
                labelParam = new Param(labelKey, null, empty);
            } else {
                labelParam = new Param(labelKey, labelText, present);
            }
            SystemStats stats = (SystemStats) collectedSources.stats;
            // StatLambda indexes 1 and then 0 read the two stats. A Failure counts as 0, and 0 is
            // sent as EMPTY with a null value, so a real zero reads the same as a failure.
            Object primaryStatValue = Attempt.run(new StatLambda(stats, 1));
            Long primaryZero = 0L;
            long primaryStat = ((Number) (primaryStatValue instanceof Failure ? primaryZero : primaryStatValue)).longValue();
            String primaryStatKey = PrimaryStatKey.INSTANCE.text();
            Param primaryStatParam;
            if (primaryStat == 0L) {
                primaryStatParam = new Param(primaryStatKey, null, empty);
            } else {
                Long boxedPrimaryStat = primaryStat;
                primaryStatParam = new Param(primaryStatKey, boxedPrimaryStat, present);
            }
            Object secondaryStatValue = Attempt.run(new StatLambda(stats, 0));
            Long secondaryZero = 0L;
            long secondaryStat = ((Number) (secondaryStatValue instanceof Failure ? secondaryZero : secondaryStatValue)).longValue();
            String secondaryStatKey = SecondaryStatKey.INSTANCE.text();
            Param secondaryStatParam;
            if (secondaryStat == 0L) {
                secondaryStatParam = new Param(secondaryStatKey, null, empty);
            } else {
                Long boxedSecondaryStat = secondaryStat;
                secondaryStatParam = new Param(secondaryStatKey, boxedSecondaryStat, present);
            }
            Object defaultMode = ModeHolder.DEFAULT;
            // A Failure counts as UNDEFINED, which is sent as EMPTY; any other mode is passed
            // through MODE_NAME and sent as PRESENT.
            Object modeValue = Attempt.run(new SystemLambda(0, 21));
            UiMode undefinedMode = UiMode.UNDEFINED;
            UiMode uiMode = (UiMode) (modeValue instanceof Failure ? undefinedMode : modeValue);
            ModeHolder modeHolder = new ModeHolder(uiMode);
            String uiModeKey = UiModeKey.INSTANCE.text();
            MapperLambda modeName = MapperLambda.MODE_NAME;
            UiMode heldMode = modeHolder.mode;
            Param uiModeParam;
            if (Checks.areEqual(heldMode, undefinedMode)) {
                uiModeParam = new Param(uiModeKey, null, empty);
            } else {
                Object mappedMode = modeName.invoke(heldMode);
                uiModeParam = new Param(uiModeKey, mappedMode, present);
            }
            ChannelDispatcher sourceDispatcher = (ChannelDispatcher) collectedSources.dispatcher;
            // On failure the list is EmptyItems. Each entry becomes a two-key map, and the param
            // is PRESENT even when the list is empty, unlike the scalar params above.
            Object entriesValue = Attempt.run(new ProbeLambda(11, sourceDispatcher));
            EmptyItems noItems = EmptyItems.INSTANCE;
            List entries = (List) (entriesValue instanceof Failure ? noItems : entriesValue);
            String entryListKey = EntryListKey.INSTANCE.text();
            Iterable entryIterable = entries;
            int entryCount = Iterables.sizeOrDefault(entryIterable);
            ArrayList entryMaps = new ArrayList<>(entryCount);
            // Map keys come from the KeyFieldKey and ValueFieldKey texts, and entry order is kept.
            for (NamedEntry entry : (Iterable<NamedEntry>) entryIterable) {
                String keyFieldKey = KeyFieldKey.INSTANCE.text();
                String entryKey = entry.key;
                ValuePair keyPair = new ValuePair(keyFieldKey, entryKey);
                String valueFieldKey = ValueFieldKey.INSTANCE.text();
                String entryValue = entry.value;
                entryMaps.add(Maps.of(keyPair, new ValuePair(valueFieldKey, entryValue)));
            }
            Param entryListParam = new Param(entryListKey, entryMaps, present);
            DataSource sourceData = (DataSource) collectedSources.dataSource;
            // Same list handling as the entries above, with value and name fields per source
            // entry.
            Object sourceEntriesValue = Attempt.run(new ProbeLambda(10, sourceData));
            List sourceEntries = (List) (sourceEntriesValue instanceof Failure ? noItems : sourceEntriesValue);
            String sourceListKey = SourceListKey.INSTANCE.text();
            Iterable sourceIterable = sourceEntries;
            int sourceCount = Iterables.sizeOrDefault(sourceIterable);
            ArrayList sourceMaps = new ArrayList<>(sourceCount);
            for (SourceEntry sourceEntry : (Iterable<SourceEntry>) sourceIterable) {
                String valueFieldKey = ValueFieldKey.INSTANCE.text();
                String sourceValue = sourceEntry.value;
                ValuePair valuePair = new ValuePair(valueFieldKey, sourceValue);
                String nameFieldKey = NameFieldKey.INSTANCE.text();
                String sourceName = sourceEntry.name;
                sourceMaps.add(Maps.of(valuePair, new ValuePair(nameFieldKey, sourceName)));
            }
            Param sourceListParam = new Param(sourceListKey, sourceMaps, present);
            TextSource textSource = (TextSource) collectedSources.textSource;
            // TextLambda 0 and 1 read two strings from the same source; an empty or failed read
            // gives a null value marked EMPTY.
            Object primaryTextValue = Attempt.run(new TextLambda(textSource, 0));
            String primaryText = (String) (primaryTextValue instanceof Failure ? "" : primaryTextValue);
            String primaryTextKey = PrimaryTextKey.INSTANCE.text();
            Param primaryTextParam = primaryText.length() == 0 ? new Param(primaryTextKey, null, empty)
                    : new Param(primaryTextKey, primaryText, present);
            Object secondaryTextValue = Attempt.run(new TextLambda(textSource, 1));
            String secondaryText = (String) (secondaryTextValue instanceof Failure ? "" : secondaryTextValue);
            String secondaryTextKey = SecondaryTextKey.INSTANCE.text();
            Param secondaryTextParam = secondaryText.length() == 0 ? new Param(secondaryTextKey, null, empty)
                    : new Param(secondaryTextKey, secondaryText, present);
            // Builds three-field maps (name, detail, extra); an empty or failed list still yields
            // a PRESENT param holding an empty list.
            Object triplesValue = Attempt.run(new SystemLambda(0, 23));
            List triples = (List) (triplesValue instanceof Failure ? noItems : triplesValue);
            String tripleListKey = TripleListKey.INSTANCE.text();
            Iterable tripleIterable = triples;
            int tripleCount = Iterables.sizeOrDefault(tripleIterable);
            ArrayList tripleMaps = new ArrayList<>(tripleCount);
            for (TextTriple textTriple : (Iterable<TextTriple>) tripleIterable) {
                String nameFieldKey = NameFieldKey.INSTANCE.text();
                String tripleName = textTriple.name;
                ValuePair namePair = new ValuePair(nameFieldKey, tripleName);
                String detailFieldKey = DetailFieldKey.INSTANCE.text();
                String tripleDetail = textTriple.detail;
                ValuePair detailPair = new ValuePair(detailFieldKey, tripleDetail);
                String extraFieldKey = ExtraFieldKey.INSTANCE.text();
                String tripleExtra = textTriple.extra;
                tripleMaps.add(Maps.of(namePair, detailPair, new ValuePair(extraFieldKey, tripleExtra)));
            }
            Param tripleListParam = new Param(tripleListKey, tripleMaps, present);
            io.flutter.plugin.editing.j_2 sourceLookup = (io.flutter.plugin.editing.j_2) collectedSources.lookup;
            // Empty or failed text becomes a null value marked EMPTY, as with the other strings.
            Object lookupTextValue = Attempt.run(new ProbeLambda(8, sourceLookup));
            String lookupText = (String) (lookupTextValue instanceof Failure ? "" : lookupTextValue);
            String lookupTextKey = LookupTextKey.INSTANCE.text();
            Param lookupTextParam = lookupText.length() == 0 ? new Param(lookupTextKey, null, empty)
                    : new Param(lookupTextKey, lookupText, present);
            Object titleValue = Attempt.run(SystemLambda.TITLE_SOURCE);
            String titleText = (String) (titleValue instanceof Failure ? "" : titleValue);
            String titleKey = TitleKey.INSTANCE.text();
            Param titleParam = titleText.length() == 0 ? new Param(titleKey, null, empty)
                    : new Param(titleKey, titleText, present);
            // A Failure counts as 0, and 0 is sent as EMPTY; for example, a count of 3 is sent
            // boxed and marked PRESENT.
            Object countValue = Attempt.run(SystemLambda.COUNT_SOURCE);
            Integer countZero = 0;
            int count = ((Number) (countValue instanceof Failure ? countZero : countValue)).intValue();
            String countKey = CountKey.INSTANCE.text();
            Param countParam;
            if (count == 0) {
                countParam = new Param(countKey, null, empty);
            } else {
                Integer boxedCount = count;
                countParam = new Param(countKey, boxedCount, present);
            }
            // The lazy holder is read repeatedly. Both group params carry the whole EntryGroups
            // object, one typed by whether the primary list is empty and the other by whether the
            // secondary list is empty.
            LazyValue valuesLazy = (LazyValue) params.valuesHolder;
            EntryGroups groups = (EntryGroups) valuesLazy.get();
            ParamType primaryGroupType = ((EntryGroups) valuesLazy.get()).primary.isEmpty() ? empty : present;
            CodedParam primaryGroupParam = new CodedParam(groups, primaryGroupType, 16);
            EntryGroups secondGroups = (EntryGroups) valuesLazy.get();
            ParamType secondaryGroupType = ((EntryGroups) valuesLazy.get()).secondary.isEmpty() ? empty : present;
            CodedParam secondaryGroupParam = new CodedParam(secondGroups, secondaryGroupType, 21);
            LazyValue flagsLazy = (LazyValue) params.flagsHolder;
            // Each FlagSet field is sent as is and marked EMPTY only when null, so a Boolean false
            // is still PRESENT.
            Integer level = ((FlagSet) flagsLazy.get()).level;
            ParamType levelType;
            if (((FlagSet) flagsLazy.get()).level == null) {
                levelType = empty;
            } else {
                levelType = present;
            }
            CodedParam levelParam = new CodedParam(level, levelType, 23);
            Boolean primaryFlag = ((FlagSet) flagsLazy.get()).primary;
            ParamType primaryFlagType = ((FlagSet) flagsLazy.get()).primary == null ? empty : present;
            CodedParam primaryFlagParam = new CodedParam(primaryFlag, primaryFlagType, 28);
            Boolean secondaryFlag = ((FlagSet) flagsLazy.get()).secondary;
            ParamType secondaryFlagType = ((FlagSet) flagsLazy.get()).secondary == null ? empty : present;
            CodedParam secondaryFlagParam = new CodedParam(secondaryFlag, secondaryFlagType, 29);
            String paramIdentifier = params.identifier;
            IdentifierResult identifierResult;
            // The lookup runs only when an identifier exists. A failed or timed-out call falls
            // back to an IdentifierResult with a null value, and the param is PRESENT only for a
            // non-null, non-empty value.
            if (paramIdentifier != null) {
                DataSource identifierDataSource = params.primarySource;
                identifierResult = (IdentifierResult) ResultValues.valueOr(
                        Tasks.runWithTimeout(0L, new BoundCall(identifierDataSource, 2, paramIdentifier), 7),
                        new IdentifierResult(null));
            } else {
                identifierResult = null;
            }
            String identifierText = identifierResult != null ? identifierResult.value : null;
            String identifierCheck;
            if (identifierResult != null) {
                identifierCheck = identifierResult.value;
            } else {
                identifierCheck = null;
            }
            ParamType identifierType = identifierCheck != null && identifierCheck.length() != 0 ? present : empty;
            CodedParam identifierParam = new CodedParam(identifierText, identifierType, 20);
            IdentifierSource paramIdentifierSource = params.identifierSource;
            // Any exception inside runCatching becomes null, which is marked EMPTY, as an empty
            // string is.
            String sourceIdentifier = (String) ResultValues.valueOrNull(
                    Tasks.runCatching(new ProbeLambda(13, paramIdentifierSource)));
            ParamType sourceIdentifierType = sourceIdentifier != null && sourceIdentifier.length() != 0 ? present : empty;
            String identifierKey = IdentifierKey.INSTANCE.text();
            StringParam sourceIdentifierParam = new StringParam(identifierKey, sourceIdentifier, sourceIdentifierType);
            // Same rule as the source identifier: null from a caught exception or an empty token
            // is marked EMPTY.
            String token = (String) ResultValues.valueOrNull(Tasks.runCatching(SystemLambda.TOKEN_SOURCE));
            ParamType tokenType;
            if (token != null && token.length() != 0) {
                tokenType = present;
            } else {
                tokenType = empty;
            }
            CodedParam tokenParam = new CodedParam(token, tokenType, 24);
            // Falls back to the empty string, which is then marked EMPTY.
            String defaultText = (String) ResultValues.valueOr(
                    Tasks.runWithTimeout(0L, MapperLambda.DEFAULT_TEXT, 7), "");
            ParamType defaultTextType = defaultText != null && defaultText.length() != 0 ? present : empty;
            CodedParam defaultTextParam = new CodedParam(defaultText, defaultTextType, 17);
            SystemStats paramStats = params.systemStats;
            // Any exception is replaced by ErrorResult(AccessError.UNKNOWN) before recover runs,
            // so recover receives either the original Success or an ErrorResult holding an
            // AccessError.
            Result accessCheck = Tasks.runCatching(new StatusCheckLambda(paramStats, 0));
            boolean accessOk = accessCheck instanceof Success;
            AccessError unknownAccess = AccessError.UNKNOWN;
            if (!accessOk) {
                if (!(accessCheck instanceof ErrorResult)) {
                    throw new DispatchException();
                }
                Throwable accessFailure = (Throwable) ((ErrorResult) accessCheck).value;
                accessCheck = new ErrorResult(unknownAccess);
            }
            // After recover, a Boolean Success is sent as PRESENT. UNAVAILABLE, RESTRICTED and
            // FAILED each map to their own type, UNKNOWN maps to EMPTY, and any other problem
            // throws DispatchException out of invoke.
            Result accessOutcome = SensorProbeTasks.recover(accessCheck);
            boolean accessGranted = accessOutcome instanceof Success;
            ParamType unavailable = ParamType.UNAVAILABLE;
            CodedParam accessParam;
            if (accessGranted) {
                Boolean granted = (Boolean) ((Success) accessOutcome).value;
                accessParam = new CodedParam(granted, present, 26);
            } else {
                if (!(accessOutcome instanceof ErrorResult)) {
                    throw new DispatchException();
                }
                AccessProblem accessProblem = (AccessProblem) ((ErrorResult) accessOutcome).value;
                ParamType accessType;
                if (Checks.areEqual(accessProblem, AccessError.UNAVAILABLE)) {
                    accessType = unavailable;
                } else if (Checks.areEqual(accessProblem, AccessError.RESTRICTED)) {
                    accessType = ParamType.RESTRICTED;
                } else if (Checks.areEqual(accessProblem, AccessError.FAILED)) {
                    accessType = ParamType.FAILED;
                } else {
                    if (!Checks.areEqual(accessProblem, unknownAccess)) {
                        throw new DispatchException();
                    }
                    accessType = empty;
                }
                accessParam = new CodedParam((Boolean) null, (Status) accessType, 26);
            }
            // Same wrapping for the second check: an exception becomes
            // ErrorResult(CheckError.UNKNOWN) before recover.
            Result statusCheck = Tasks.runCatching(new StatusCheckLambda(paramStats, 1));
            boolean statusOk = statusCheck instanceof Success;
            CheckError unknownCheck = CheckError.UNKNOWN;
            if (!statusOk) {
                if (!(statusCheck instanceof ErrorResult)) {
                    throw new DispatchException();
                }
                Throwable statusFailure = (Throwable) ((ErrorResult) statusCheck).value;
                statusCheck = new ErrorResult(unknownCheck);
            }
            Result statusOutcome = SensorProbeTasks.recover(statusCheck);
            StringParam statusParam;
            if (statusOutcome instanceof Success) {
                Boolean statusValue = (Boolean) ((Success) statusOutcome).value;
                statusParam = new StringParam(statusValue, present);
            } else {
                if (!(statusOutcome instanceof ErrorResult)) {
                    throw new DispatchException();
                }
                CheckProblem checkProblem = (CheckProblem) ((ErrorResult) statusOutcome).value;
                // UNAVAILABLE keeps the UNAVAILABLE type, and UNKNOWN switches the local to EMPTY.
                // accessParam was already built, so this reassignment affects only statusParam.
                if (!Checks.areEqual(checkProblem, CheckError.UNAVAILABLE)) {
                    if (!Checks.areEqual(checkProblem, unknownCheck)) {
                        throw new DispatchException();
                    }
                    unavailable = empty;
                }
                statusParam = new StringParam((Boolean) null, (Status) unavailable);
            }
            // A Success yields name and enabled maps marked PRESENT even for an empty list; an
            // error yields a null list marked EMPTY.
            Result flagEntries = Tasks.runCatching(new SystemLambda());
            StringParam flagListParam;
            if (flagEntries instanceof Success) {
                Iterable flagIterable = (List) ((Success) flagEntries).value;
                int flagCount = Iterables.sizeOrDefault(flagIterable);
                ArrayList flagMaps = new ArrayList<>(flagCount);
                for (FlagEntry flagEntry : (Iterable<FlagEntry>) flagIterable) {
                    String nameFieldKey = NameFieldKey.INSTANCE.text();
                    String flagName = flagEntry.name;
                    ValuePair namePair = new ValuePair(nameFieldKey, flagName);
                    String enabledFieldKey = EnabledFieldKey.INSTANCE.text();
                    Boolean flagEnabled = flagEntry.enabled;
                    flagMaps.add(Maps.of(namePair, new ValuePair(enabledFieldKey, flagEnabled)));
                }
                flagListParam = new StringParam(flagMaps, present);
            } else {
                if (!(flagEntries instanceof ErrorResult)) {
                    throw new DispatchException();
                }
                Throwable flagFailure = (Throwable) ((ErrorResult) flagEntries).value;
                flagListParam = new StringParam((ArrayList) null, (Status) empty);
            }
            // Each name is rewritten by the pattern from CleanupPatternKey, split into lines,
            // stripped of blank lines and rejoined with the separator text; for example, if the
            // pattern leaves a name with lines "x", "", "y" unchanged, it becomes x, separator, y.
            // The LinkedHashSet then drops repeated names while keeping first-seen order.
            Result textList = Tasks.runCatching(SystemLambda.NAMES_SOURCE);
            if (textList instanceof Success) {
                Iterable rawNames = (List) ((Success) textList).value;
                try {
                    int nameCount = Iterables.sizeOrDefault(rawNames);
                    ArrayList cleanedNames = new ArrayList<>(nameCount);
                    for (String rawName : (Iterable<String>) rawNames) {
                        Pattern pattern = Pattern.compile(CleanupPatternKey.INSTANCE.text());
                        String replacement = ReplacementKey.INSTANCE.text();
                        String replaced = pattern.matcher(rawName).replaceAll(replacement);
                        Iterable nameLines = Strings.lines(replaced);
                        ArrayList nonBlankLines = new ArrayList<>();
                        for (Object nameLine : nameLines) {
                            if (!Strings.isBlank((String) nameLine)) {
                                nonBlankLines.add(nameLine);
                            }
                        }
                        cleanedNames.add(Lists.join(nonBlankLines, SeparatorKey.INSTANCE.text(), null, null, null, 62));
                    }
                    List distinctNames = Lists.toList(new LinkedHashSet<>(cleanedNames));
                    textList = new Success(distinctNames);
                } catch (Throwable nameError) {
                    textList = new ErrorResult(nameError);
                }
            } else if (!(textList instanceof ErrorResult)) {
                throw new DispatchException();
            }
            CodedParam textListParam;
            if (textList instanceof Success) {
                List cleanedList = (List) ((Success) textList).value;
                textListParam = new CodedParam(cleanedList, present);
            } else {
                if (!(textList instanceof ErrorResult)) {
                    throw new DispatchException();
                }
                Throwable textFailure = (Throwable) ((ErrorResult) textList).value;
                // An error at either stage leaves a null list marked EMPTY.
                textListParam = new CodedParam((List) null, (Status) empty);
            }
            SessionConfig currentSettings = params.settings;
            LocationCollector collector = params.locationCollector;
            Object locationEntries;
            // A disabled location setting throws at once, and a null settings object also lands in
            // the catch. The resulting failure is mapped to the empty list by valueOr below.
            try {
                if (!currentSettings.locationAllowed) {
                    throw new Exception();
                }
                // Provider entries come first, followed by the last-location entry when toEntry
                // returns one for the timed call's Location.
                ArrayList providerEntries = collector.collectEntries();
                LocationEntry lastEntry = LocationCollector.toEntry((Location) ResultValues.valueOr(
                        Tasks.runWithTimeout(0L, new LocationLambda(collector, 1), 7), null),
                        LastLocationKey.INSTANCE.text());
                List lastEntries;
                if (lastEntry != null) {
                    lastEntries = Tasks.listOf(lastEntry);
                } else {
                    lastEntries = EmptyItems.INSTANCE;
                }
                locationEntries = Lists.plus(providerEntries, lastEntries);
            } catch (Throwable locationError) {
                locationEntries = kotlin.ResultKt.createFailure(locationError);
            }
            Iterable locationIterable = (List) ResultValues.valueOr(
                    SensorProbeTasks.run(locationEntries), noItems);
            int locationCount = Iterables.sizeOrDefault(locationIterable);
            ArrayList locationMaps = new ArrayList<>(locationCount);
            // Each entry becomes a source and detail map. This param takes no type argument and
            // carries the list even when it is empty.
            for (LocationEntry locationEntry : (Iterable<LocationEntry>) locationIterable) {
                String sourceFieldKey = SourceFieldKey.INSTANCE.text();
                String entrySource = locationEntry.source;
                ValuePair sourcePair = new ValuePair(sourceFieldKey, entrySource);
                String detailFieldKey = DetailFieldKey.INSTANCE.text();
                Long entryDetail = locationEntry.detail;
                locationMaps.add(Maps.of(sourcePair, new ValuePair(detailFieldKey, entryDetail)));
            }
            CodedParam locationParam = new CodedParam(15, locationMaps);
            ModeCollector modes = params.modeCollector;
            // A failed or timed-out call falls back to an empty list. PRIMARY is encoded as 0 and
            // SECONDARY as 1, and any other kind throws DispatchException out of invoke.
            Iterable modeIterable = (List) ResultValues.valueOr(
                    Tasks.runWithTimeout(0L, new IndexedCall(2, modes), 7), noItems);
            int modeCount = Iterables.sizeOrDefault(modeIterable);
            ArrayList modeCodes = new ArrayList<>(modeCount);
            for (ModeKind modeKind : (Iterable<ModeKind>) modeIterable) {
                int modeCode;
                if (Checks.areEqual(modeKind, ModeKinds.PRIMARY)) {
                    modeCode = 0;
                } else {
                    if (!Checks.areEqual(modeKind, ModeKinds.SECONDARY)) {
                        throw new DispatchException();
                    }
                    modeCode = 1;
                }
                modeCodes.add(Integer.valueOf(modeCode));
            }
            CodedParam modeParam = new CodedParam(22, modeCodes);
            ChannelDispatcher paramDispatcher = params.dispatcher;
            // DispatcherLambda 1 and 3 produce two strings; a thrown exception gives a null value
            // marked EMPTY.
            Result firstDispatch = Tasks.runCatching(new DispatcherLambda(paramDispatcher, 1));
            CodedParam firstDispatchParam;
            if (firstDispatch instanceof Success) {
                String firstDispatchText = (String) ((Success) firstDispatch).value;
                firstDispatchParam = new CodedParam(firstDispatchText, present, 27);
            } else {
                if (!(firstDispatch instanceof ErrorResult)) {
                    throw new DispatchException();
                }
                Throwable firstDispatchFailure = (Throwable) ((ErrorResult) firstDispatch).value;
                firstDispatchParam = new CodedParam((String) null, (Status) empty, 27);
            }
            CodedParam extraParam = params.extraParam();
            Result secondDispatch = Tasks.runCatching(new DispatcherLambda(paramDispatcher, 3));
            CodedParam secondDispatchParam;
            if (secondDispatch instanceof Success) {
                String secondDispatchText = (String) ((Success) secondDispatch).value;
                secondDispatchParam = new CodedParam(secondDispatchText, present, 5);
            } else {
                if (!(secondDispatch instanceof ErrorResult)) {
                    throw new DispatchException();
                }
                Throwable secondDispatchFailure = (Throwable) ((ErrorResult) secondDispatch).value;
                secondDispatchParam = new CodedParam((String) null, (Status) empty, 5);
            }
            // This order fixes the order of parameters handed to each request, and the same list
            // object is reused for every attempt through the BoundCall below.
            List allParams = ListFactory.of(new Param[]{nameParam, labelParam, primaryStatParam, secondaryStatParam,
                    uiModeParam, entryListParam, sourceListParam, primaryTextParam, secondaryTextParam, tripleListParam,
                    lookupTextParam, titleParam, countParam, primaryGroupParam, secondaryGroupParam, levelParam,
                    primaryFlagParam, secondaryFlagParam, identifierParam, pairFirstParam, pairSecondParam,
                    tripleFirstParam, tripleSecondParam, tripleThirdParam, otherFirstParam, otherSecondParam,
                    otherThirdParam, sourceIdentifierParam, tokenParam, defaultTextParam, accessParam, statusParam,
                    flagListParam, textListParam, locationParam, modeParam, firstDispatchParam, extraParam,
                    secondDispatchParam, params.baseParam(), params.configParam(), params.environmentParam(),
                    params.hardwareParam(), params.kernelParam(), params.graphicsParam(), params.localeParam(),
                    params.journalParam()});
            // Written before the second deadline check, so it is set even when sending is
            // cancelled.
            settingsParams.collectEnd = ProbeClock.now();
            // Collection can take long enough for j() to become true; in that case no request is
            // sent.
            if (deadline.j()) {
                DispatchCancelled cancelled = new DispatchCancelled();
                result = new ErrorResult(cancelled);
            } else {
                // Computed once and shared by every attempt.
                String primaryId = params.primaryId();
                String secondaryId = params.secondaryId();
                String signature = params.signature();
                // The starting result, so an empty endpoint list returns this ErrorResult without
                // any request.
                NoAttemptFailure noAttempt = new NoAttemptFailure(null, 3);
                result = new ErrorResult(noAttempt);
                int index = 0;
                // Tries each endpoint in turn until one request succeeds or the deadline passes
                for (Object endpointValue : (ArrayList) callbacks.endpoints) {
                    int nextIndex = index + 1;
                    // index goes negative only after wrapping past Integer.MAX_VALUE; ListFactory
                    // then throws, so the throw null line is not reached.
                    if (index < 0) {
                        ListFactory.throwIndexOverflow();
                        throw null;
                    }
                    String endpoint = (String) endpointValue;
                    // After a Success the remaining endpoints are still iterated but skipped, so
                    // the first successful response is the one returned.
                    if (!(result instanceof Success)) {
                        // Checked before each send; the cancelled error replaces the previous
                        // attempt's error and ends the loop.
                        if (deadline.j()) {
                            DispatchCancelled cancelled = new DispatchCancelled();
                            result = new ErrorResult(cancelled);
                            break;
                        }
                        // Binds the collected list to params for this request; a new binding is
                        // built per attempt over the same list.
                        BoundCall paramsCall = new BoundCall(allParams, 3, params);
                        String requestTag = (String) callbacks.tag;
                        String requestLabel = (String) callbacks.label;
                        String requestKey = (String) callbacks.key;
                        boolean enabled = callbacks.enabled;
                        List options = (List) callbacks.options;
                        Request request = new Request(endpoint, requestKey, primaryId, secondaryId, signature,
                                secondaryId, paramsCall, headers, requestTag, requestLabel, enabled, options, bodyText);
                        // Narrowed like the first value, so a null or out-of-int-range result
                        // sends the request with a null timeout.
                        Long remainingMs = deadline.a();
                        Integer requestTimeout;
                        if (remainingMs != null) {
                            long remainingValue = remainingMs;
                            if (Integer.MIN_VALUE <= remainingValue && remainingValue <= Integer.MAX_VALUE) {
                                requestTimeout = (int) remainingValue;
                            } else {
                                requestTimeout = null;
                            }
                        } else {
                            requestTimeout = null;
                        }
                        // Index 0 is the first endpoint; each wrapper pairs the shared
                        // TimingCallback with this attempt's index.
                        AttemptCallback startAttempt = new AttemptCallback(startCallback, index, 0);
                        AttemptCallback endAttempt = new AttemptCallback(endCallback, index, 1);
                        // The client's Result replaces the previous one, so after the loop the
                        // result holds the first Success or else the last attempt's outcome.
                        result = ((RequestClient) callbacks.client).send(request, requestTimeout, startAttempt, endAttempt);
                    }
                    index = nextIndex;
                }
            }
        }
        // Every error result, including DispatchCancelled and NoAttemptFailure, goes through the
        // RequestError cast here. The message and request ID are joined, prefixed with the
        // argument's class name, split on newlines and logged one line per call.
        if (result instanceof ErrorResult) {
            RequestError requestError = (RequestError) ((ErrorResult) result).value;
            String message = "Error: " + requestError.message + " Request ID: " + requestError.requestId;
            Iterator iterator = Strings.split(statusResult.getClass().getCanonicalName() + ": " + message,
                    new char[]{'\n'}).iterator();
            while (iterator.hasNext()) {
                Log.e("FingerprintJS", (String) iterator.next());
            }
        }
        // Returns the Success or ErrorResult unchanged; the logging step does not alter it.
        return result;
    }
}

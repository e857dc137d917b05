/*
 * Groups many public settings, each held in a typed value object such as text, int, long, flag,
 * level or option, plus one change listener, and passes its config source to the base class;
 * nothing in this class itself assigns these fields.
 */
package app.settings;

import config.ConfigSource;
import config.TextValue;
import config.IntValue;
import config.LongValue;
import config.FlagValue;
import config.LevelValue;
import config.OptionValue;

import core.BaseConfig;

public final class SettingsStore extends BaseConfig {
    public FlagValue userAgent;
    public TextValue theme;
    public IntValue fontSize;
    public TextValue exportFormat;
    public TextValue lastSyncTime;
    public IntValue connectTimeout;
    public FlagValue readTimeout;
    public LongValue sessionToken;
    public IntValue autoUpdate;
    public FlagValue locale;
    public IntValue pollInterval;
    public LongValue autoSync;
    public TextValue region;
    public TextValue debugMode;
    public FlagValue syncInterval;
    public IntValue hostName;
    public FlagValue portNumber;
    public IntValue storagePath;
    public LevelValue offlineMode;
    public IntValue syncWindow;
    public TextValue timeout;
    public TextValue retryLimit;
    public FlagValue enabledFlag;
    public IntValue batchSize;
    public LongValue cacheSize;
    public TextValue verbose;
    public TextValue proxyHost;
    public FlagValue secureMode;
    public IntValue logLevel;
    public FlagValue notifyOnChange;
    public TextValue maxRetries;
    public OptionValue backoffDelay;
    public TextValue schedule;
    public OptionValue filterRules;
    public TextValue textValue;
    /**
     * Unlike the other fields, this one has a listener type from the events package rather than a
     * setting value type.
     */
    public events.ChangeListener changeListener;

    public SettingsStore(ConfigSource source
        ) {
        // The constructor only forwards the source and sets no field itself.
        super(source);
    }

}

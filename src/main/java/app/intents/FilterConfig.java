/*
 * Holds four public typed filter settings (a long, two ints and a text value) and hands its config
 * source to the base class.
 */
package app.intents;

import config.ConfigSource;
import config.IntValue;
import config.LongValue;
import config.TextValue;

import core.BaseConfig;

public final class FilterConfig extends BaseConfig {
    public LongValue startFilter;
    public IntValue endFilter;
    public IntValue mainFilter;
    public TextValue callback;

    public FilterConfig(ConfigSource source
        ) {
        super(source);
    }

}

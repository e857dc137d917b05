/*
 * Stores a key and value pair as a Map.Entry. The key is fixed at construction and the value can
 * be replaced. Equality needs the exact same class and equal key and value, with nulls allowed.
 */
package app.card;

import java.util.Map;
import java.util.Objects;

public final class KeyValuePair<K, V> implements Map.Entry<K, V> {

  /**
   * A single shared instance with a null key and value. Its value is mutable, so a setValue call
   * on it is seen by every user.
   */
  public static final KeyValuePair EMPTY = new KeyValuePair(null, null);

  public final K key;
  public V value;

  public KeyValuePair(K key, V value) {
    this.key = key;
    this.value = value;
  }

  @Override
  public final boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || KeyValuePair.class != o.getClass()) {
      return false;
    }
    KeyValuePair<?, ?> entry = (KeyValuePair<?, ?>) o;
    return Objects.equals(key, entry.key) && Objects.equals(value, entry.value);
  }

  @Override
  public final K getKey() {
    return key;
  }

  @Override
  public final V getValue() {
    return value;
  }

  @Override
  public final int hashCode() {
    return Objects.hash(key, value);
  }

  /**
   * Replaces the value and returns the one it held before, as Map.Entry requires.
   */
  @Override
  public final V setValue(V value) {
    V oldValue = this.value;
    this.value = value;

    return oldValue;
  }

  @Override
  public final String toString() {
    return "Entry{" +
        "key=" + key +
        ", value=" + value +
        '}';
  }
}

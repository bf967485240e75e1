/* Stand-in for PartyTrack's purchased item (see b): the item's name, price and currency. */
package it.partytrack.sdk;

public class m {
    public final String name;
    public final float price;
    public final String currency;

    public m(String name, float price, String currency) {
        this.name = name;
        this.price = price;
        this.currency = currency;
    }

    @Override
    public String toString() {
        return name + " " + price + " " + currency;
    }
}

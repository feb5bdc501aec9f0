// Stand-in for androidx core's font family entry from resources: a provider or a files family.
package fontres;

public interface FamilyEntry {
}
